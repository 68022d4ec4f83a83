/*
 * Callbacks for the start, the integer progress and the finish of an operation.
 */
package unnamed;

public interface ProgressListener {
    void onStart();
    void onProgress(int progress);
    void onFinish();
}
