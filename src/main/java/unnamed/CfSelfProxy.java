package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CfSelfProxy extends LoggingInvocationHandler<CacheOptions> {

   public static CacheOptions wrap(CacheOptions obj) {
      return createProxy(CacheOptions.class, obj, new CfSelfProxy(obj));
   };

   public CfSelfProxy(CacheOptions obj) {
      super(obj);
   }

   public Object invoke(Object proxy, final Method m, final Object[] args) throws IllegalAccessException,
         InvocationTargetException {

      Object res = m.invoke(target, args);

      // CacheOptions results are replaced by the proxy. Everything else, including null, passes
      // through unchanged.
      return res instanceof CacheOptions ? proxy : res;

   }

}
