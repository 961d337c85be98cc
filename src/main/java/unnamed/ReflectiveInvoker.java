/*
 * Creates instances through a stored Method, passing the requested class and the stored int as its
 * two arguments once ColorMath.checkInstantiable has accepted the class.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveInvoker extends ColorMath {
    public final Method method;
    public final int toInvokeLen;

    public ReflectiveInvoker(int i, Method method) {
        this.method = method;
        this.toInvokeLen = i;
    }

    @Override
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        ColorMath.checkInstantiable(cls);
        // A null receiver works only if method is static; errors raised inside it arrive wrapped
        // in InvocationTargetException.
        return this.method.invoke(null, cls, Integer.valueOf(this.toInvokeLen));
    }
}
