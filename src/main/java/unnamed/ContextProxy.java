/*
 * A dynamic proxy around RequestConfig. It posts setLoadingMessage and showDialog calls to the
 * main handler and returns the proxy at once, so callers on any thread can chain them. Every other
 * call runs directly on the delegate.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ContextProxy extends LoggingInvocationHandler<RequestConfig> {

    public static RequestConfig create(RequestConfig delegate) {
        ContextProxy handler = new ContextProxy(delegate);
        return (RequestConfig) createProxy(RequestConfig.class, delegate, handler);
    }

    public ContextProxy(RequestConfig delegate) {
        super(delegate);
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object o;
        // Matched by name only, so every overload is rerouted. The delegate's return value is only
        // logged, and an exception from it is logged, never thrown to the caller.
        if(method.getName().equals("setLoadingMessage") || method.getName().equals("showDialog")){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Object o = method.invoke(target, args);
                        WmLogger.newLoggerForClass(ContextProxy.class).debug("return:"+o);
                    } catch (Exception e) {
                        logger.error("出现异常了"+e.getMessage());
                    }
                }
            };
            AdSdkManager.getMainHandler().post(runnable);
            return proxy;
        }
        o = method.invoke(target, args);
        // A RequestConfig result is replaced by the proxy so that further chained calls stay
        // proxied.
        o= (o instanceof RequestConfig ? proxy : o);
        return o;
    }
}
