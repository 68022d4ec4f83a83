/*
 * Forwards every call to the wrapped SwitchOptions. When a call returns a SwitchOptions, it hands
 * back the proxy instead, so chained calls stay on the proxy; wrap builds that proxy through
 * createProxy.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChSelfProxy extends LoggingInvocationHandler<SwitchOptions> {

   public static SwitchOptions wrap(SwitchOptions obj) {
      return createProxy(SwitchOptions.class, obj, new ChSelfProxy(obj));
   };

   public ChSelfProxy(SwitchOptions obj) {
      super(obj);
   }

   public Object invoke(Object proxy, final Method m, final Object[] args) throws IllegalAccessException,
         InvocationTargetException {

      Object res = m.invoke(target, args);

      return res instanceof SwitchOptions ? proxy : res;

   }

}
