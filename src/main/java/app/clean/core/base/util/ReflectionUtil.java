package app.clean.core.base.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * Calls a method, hidden ones included, by name; null where it is missing or throws.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types == null ? new Class<?>[0] : types);
            method.setAccessible(true);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
