/*
 * Reports the start, text messages, and the success or failure of an operation.
 */
package unnamed;

public interface StatusListener {
    void onStart();
    void onMessage(String msg);
    void onSuccess();
    void onFailure();
}
