/*
 * Forwards every proxied call, with its arguments, to the TrackHandler in the public delegate
 * field and returns that call's result unchanged.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EqDelegateProxy extends BaseInvocationHandler {

   public TrackHandler delegate;

   public EqDelegateProxy(TrackHandler delegate) {
      super();
      this.delegate = delegate;
   }

   public Object invoke(Object proxy, Method m, Object[] args) throws IllegalAccessException, InvocationTargetException {
      return m.invoke(delegate, args);
   }

}
