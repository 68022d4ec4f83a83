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
      // null is returned. Errors from that retry are dropped.
      try {
         res = m.invoke(target, args);
      } catch (Exception e) {
         String msg = e.getCause().getMessage();
         if (e.getCause().getMessage().contains("Can't create handler inside thread that has not called Looper.prepare()")) {
            // retry on the main thread when the call needs a Looper
            AdSdkManager.getMainHandler().post(new Runnable() {
               public void run() {
                  try {
                     m.invoke(target, args);
                  } catch (Exception e1) {
                  }
               }
            });
         } else {
            // Any other failure is rethrown to the caller.
            throw e;
         }
      }
      // DialogOptions results become the proxy, so chained calls keep going through this handler.
      return res instanceof DialogOptions ? proxy : res;

   }

}
