/*
 * Routes each call by reflection to the public ListenerWrapper method of that name and parameter
 * types; inherited Object methods such as toString match too.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// The handler the device WebView calls for a web message listener: each call goes to the
// ListenerWrapper method of the same name and parameters.
public final class ListenerHolder implements InvocationHandler {
    public final ListenerWrapper wrapper;

    public ListenerHolder(ListenerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // A name or signature the wrapper lacks throws NoSuchMethodException to the caller.
            return ListenerWrapper.class.getMethod(method.getName(), method.getParameterTypes()).invoke(wrapper, args);
        } catch (InvocationTargetException e) {
            // Unwraps so the caller sees the wrapper's own exception.
            throw e.getCause();
        }
    }
}
