/*
 * Puts a dynamic proxy for one interface in front of a target object. It logs each call's method
 * name and arguments, forwards the call to the target, and then logs the result.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class LoggingInvocationHandler<T> implements InvocationHandler {
    protected T target;
    protected WmLogger logger;

    @SuppressWarnings("unchecked")
    protected static <T> T createProxy(Class<T> clazz, T target, LoggingInvocationHandler<? extends T>... handlers) {
	// If any handlers are passed, only the first is used and the rest are ignored; otherwise a new
	// handler wraps target. clazz must be an interface for Proxy to accept it.
	LoggingInvocationHandler<T> handler = (LoggingInvocationHandler<T>) (handlers == null || handlers.length == 0 ? new LoggingInvocationHandler<T>(target) : handlers[0]);
	return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, handler);
    }

    public LoggingInvocationHandler(T target) {
	this.target = target;
        logger = WmLogger.newLoggerFor(this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        logger.debug(target.getClass().getSimpleName() + "开始执行" + method.getName() + "方法，" + ArrayUtils.arrayToString(args));
	// Exceptions thrown by the target reach the caller wrapped in InvocationTargetException, and
	// the result is then not logged.
	Object result = method.invoke(target, args);
        logger.debug("结果：" + result);
	return result;
    }

}
