/*
 * A ProgressListener whose three callbacks do nothing; subclass it to override only what matters.
 */
package unnamed;

/**
 * 为了省去事件监听的麻烦
 *
 */
public class EmptyListener implements ProgressListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFinish() {

    }
}
