/*
 * A generic single-method callback that hands over one value of type T.
 */
package unnamed;

public interface ValueCallback3<T> {
    void onValue(T value);
}
