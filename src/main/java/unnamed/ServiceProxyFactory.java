/*
 * Creates the request objects used for tracking, input and ad actions. The first two methods
 * return plain PostHttpRequester or InputRequester instances. When withProxy is true, they instead
 * wrap those instances in java.lang.reflect.Proxy objects with a delegate handler.
 */
package unnamed;

/**
 * 代理工厂
 */
public class ServiceProxyFactory {

    public static TrackListener createTrackListener(boolean withProxy) {
        if (withProxy) {
            PostHttpRequester target = new PostHttpRequester();
            return (TrackListener) java.lang.reflect.Proxy.newProxyInstance(
                    target.getClass().getClassLoader(),
                    new Class[]{TrackListener.class},
                    new EnDelegateProxy(target));
        } else
            return new PostHttpRequester();
    }

    public static InputHandler createInputHandler(boolean withProxy) {
        if (withProxy) {
            InputRequester target = new InputRequester();
            return (InputHandler) java.lang.reflect.Proxy.newProxyInstance(
                    target.getClass().getClassLoader(),
                    new Class[]{InputHandler.class},
                    new ErDelegateProxy(target));
        } else
            return new InputRequester();
    }

    /**
     * withProxy is not read here. withThread true yields HttpPostRequest and false yields
     * ThreadHttpRequester, and the result is never null.
     */
    public static AdActionCallback createAdActionCallback(boolean withProxy, boolean withThread) {
        AdActionCallback adActionCallback = null;
        if (withThread) {
            adActionCallback = new HttpPostRequest();
        } else {
            adActionCallback = new ThreadHttpRequester();
        }
        return adActionCallback;
    }

}
