/*
 * Creates instances through a Method held at construction, after checking that the requested type
 * can be instantiated.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveMethodCaller extends InstanceAllocator {
    public final Method method;

    public ReflectiveMethodCaller(Method method) {
        this.method = method;
    }

    @Override
    public final Object invokeWithType(Class type) throws IllegalAccessException, InvocationTargetException {
        InstanceAllocator.checkInstantiable(type);
        Object[] args = { type, Object.class };
        // A null receiver means the method must be static; it receives the type and Object.class
        // as its two arguments.
        return this.method.invoke(null, args);
    }
}
