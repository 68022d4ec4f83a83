/*
 * Passes each call through to the wrapped LoadingOptions. Whenever the result is a LoadingOptions
 * it returns the proxy instead, keeping chained calls on the proxy; wrap builds it via
 * createProxy.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CjSelfProxy extends LoggingInvocationHandler<LoadingOptions> {

   public static LoadingOptions wrap(LoadingOptions obj) {
      return createProxy(LoadingOptions.class, obj, new CjSelfProxy(obj));
   }

   public CjSelfProxy(LoadingOptions obj) {
      super(obj);
   }

   public Object invoke(Object proxy, final Method m, final Object[] args) throws IllegalAccessException,
         InvocationTargetException {

      Object res = m.invoke(target, args);

      return res instanceof LoadingOptions ? proxy : res;

   }

}
