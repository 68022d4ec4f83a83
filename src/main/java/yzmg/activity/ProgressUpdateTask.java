/*
 * Pushes one download progress value, narrowed to int, into the progress dialog; it is posted to
 * the UI thread.
 */
package yzmg.activity;

class ProgressUpdateTask implements Runnable {
    final long progress;
    final ConverterDownloadListener listener;

    ProgressUpdateTask(ConverterDownloadListener listener, long progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.progressDialog.setProgress((int) progress);
    }
}
