/*
 * Forwards every call to the wrapped FileOptions. Any FileOptions result is swapped for the proxy
 * itself, so chained calls keep going through it; wrap creates the proxy with createProxy.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CiSelfProxy extends LoggingInvocationHandler<FileOptions> {

   public static FileOptions wrap(FileOptions obj) {
      return createProxy(FileOptions.class,obj,new CiSelfProxy(obj));
   }

   public CiSelfProxy(FileOptions obj) {
      super(obj);
   }

   public Object invoke(Object proxy, final Method m, final Object[] args) throws IllegalAccessException,
         InvocationTargetException {

      Object res = m.invoke(target, args);

      return res instanceof FileOptions ? proxy : res;

   }

}
