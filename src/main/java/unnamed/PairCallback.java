/*
 * Delivers a result as a pair of a string key and a string value.
 */
package unnamed;

public interface PairCallback {
    void onResult(String key, String value);
}
