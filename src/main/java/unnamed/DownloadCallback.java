/*
 * Download lifecycle events: expected length, progress, saved file path, or failure.
 */
package unnamed;

public interface DownloadCallback {
    void beforeDownload(int length);

    void downloading(long current, long length);

    void downloadOk(String filePath);

    void downloadError(Exception e, String msg);
}
