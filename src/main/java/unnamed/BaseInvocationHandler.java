/*
 * Empty abstract base for reflection proxy handlers; it adds nothing to InvocationHandler.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

public abstract class BaseInvocationHandler implements InvocationHandler{
}
