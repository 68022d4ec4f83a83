/*
 * Calls onResult with the current value on each registered ValueCallback2 observer. It holds the
 * ValueNotifierB class lock while doing so, so its notifications never overlap with those of
 * ValueNotifierB instances.
 */
package unnamed;

public class ValueNotifierA<T> extends BaseObservable<ValueCallback2<T>> {
    protected T value;

    public void notifyListeners() {
        synchronized (ValueNotifierB.class) {
            for (ValueCallback2<T> observer : observers) {
                observer.onResult(value);
            }
        }
    }

}
