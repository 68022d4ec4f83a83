/*
 * Calls onResult with the current value on each registered ValueCallback2 observer, holding the
 * class-wide ValueNotifierB lock so instances notify one at a time.
 */
package unnamed;

public class ValueNotifierB <T> extends BaseObservable<ValueCallback2<T>> {
    protected T value;

    public void notifyListeners() {
        synchronized (ValueNotifierB.class) {
            for (ValueCallback2<T> observer : observers) {
                observer.onResult(value);
            }
        }
    }
}
