package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CgMainThreadProxy extends LoggingInvocationHandler<DialogOptions> {

   public static DialogOptions wrap(DialogOptions obj) {
      return createProxy(DialogOptions.class, obj, new CgMainThreadProxy(obj));
   };

   public CgMainThreadProxy(DialogOptions obj) {
      super(obj);
   }

   public Object invoke(Object proxy, final Method m, final Object[] args) throws IllegalAccessException,
         InvocationTargetException {
      Object res = null;
      // If the call fails because the thread has no Looper, it is re-run on the main handler and
      // a default value (the proxy for DialogOptions results) is returned. Errors from that retry are dropped.
      try {
         res = m.invoke(target, args);
      } catch (Exception e) {
         String msg = e.getCause() != null ? e.getCause().getMessage() : null;
         if (msg != null && msg.contains("Can't create handler inside thread that has not called Looper.prepare()")) {
            // retry on the main thread when the call needs a Looper
            AdSdkManager.getMainHandler().post(new Runnable() {
               public void run() {
                  try {
                     m.invoke(target, args);
                  } catch (Exception e1) {
                  }
               }
            });
            Class<?> rt = m.getReturnType();
            res = DialogOptions.class.isAssignableFrom(rt) ? target : defaultValue(rt);
         } else {
            // Any other failure is rethrown to the caller.
            throw e;
         }
      }
      // DialogOptions results become the proxy, so chained calls keep going through this handler.
      return res instanceof DialogOptions ? proxy : res;

   }

   private static Object defaultValue(Class<?> type) {
      if (type == boolean.class) return Boolean.FALSE;
      if (type == char.class) return Character.valueOf('\0');
      if (type == byte.class) return Byte.valueOf((byte) 0);
      if (type == short.class) return Short.valueOf((short) 0);
      if (type == int.class) return Integer.valueOf(0);
      if (type == long.class) return Long.valueOf(0L);
      if (type == float.class) return Float.valueOf(0f);
      if (type == double.class) return Double.valueOf(0d);
      return null;
   }

}
