/*
 * Delivers either an untyped result, or an error code, a message and an exception.
 */
package unnamed;

public interface ResultCallback {

    void onResult(Object result);
    void onError(int errorCode, String msg, Exception e);
}
