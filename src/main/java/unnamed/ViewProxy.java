/*
 * A dynamic proxy around RequestParams that forwards every call unchanged to the delegate. It
 * swaps only a RequestParams result for the proxy, so chained calls keep going through the proxy.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewProxy extends LoggingInvocationHandler<RequestParams> {

    public static RequestParams create(RequestParams delegate) {
        ViewProxy handler = new ViewProxy(delegate);
        return (RequestParams) createProxy(RequestParams.class, delegate, handler);
    }

    public ViewProxy(RequestParams delegate) {
        super(delegate);
    }


    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Exceptions from the delegate are not caught here; they propagate as method.invoke throws
        // them.
        Object invoke = method.invoke(target, args);
        return invoke instanceof RequestParams ? proxy : invoke;
    }

}
