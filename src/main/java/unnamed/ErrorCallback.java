/*
 * Reports an error as a message, with or without the causing exception.
 */
package unnamed;

public interface ErrorCallback {
    void onError(String msg);

    void onErrorWithException(String msg, Exception e);
}
