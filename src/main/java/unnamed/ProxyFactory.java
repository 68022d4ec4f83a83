/*
 * Builds the objects behind TrackCallback and TrackHandler. With withProxy false they are plain
 * HttpGetRequester or HttpGetRequest instances. With withProxy true, they are
 * java.lang.reflect.Proxy objects that route every interface call through a delegate handler
 * wrapping a target of that same kind. Only methods declared on the interface pass through the
 * proxy.
 */
package unnamed;

/**
 * 代理工厂
 */
public class ProxyFactory {

    public static TrackCallback createTrackCallback(boolean withProxy) {
        if (withProxy) {
            HttpGetRequester target = new HttpGetRequester();
            return (TrackCallback) java.lang.reflect.Proxy.newProxyInstance(
                    target.getClass().getClassLoader(),
                    new Class[]{TrackCallback.class},
                    new EmDelegateProxy(target));
        } else
            return new HttpGetRequester();
    }

    public static TrackHandler createTrackHandler(boolean withProxy) {
        if (withProxy) {
            HttpGetRequest target = new HttpGetRequest();
            return (TrackHandler) java.lang.reflect.Proxy.newProxyInstance(
                    target.getClass().getClassLoader(),
                    new Class[]{TrackHandler.class},
                    new EqDelegateProxy(target));
        } else
            return new HttpGetRequest();
    }

}
