/*
 * Passes the current value to onValue on each registered ValueCallback3 observer, holding the
 * ValueNotifierC class lock so instances notify one at a time.
 */
package unnamed;

public class ValueNotifierC<T> extends BaseObservable<ValueCallback3<T>> {
    protected T value;

    public void notifyListeners() {
        synchronized (ValueNotifierC.class) {
            for (ValueCallback3<T> observer : observers) {
                observer.onValue(value);
            }
        }
    }
}
