/*
 * Looks up, once at class load, the public Throwable method addSuppressed that takes exactly one
 * Throwable, and keeps it for reflective calls. The field stays null if no such method is found,
 * so callers must check it before use.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Objects;

public abstract class SuppressedExceptionHelper {
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        Method found = null;

        // Looks for Throwable.addSuppressed(Throwable).
        for (int i = 0; i < throwableMethods.length; ++i) {
            Method candidate = throwableMethods[i];
            if (Objects.equals(candidate.getName(), "addSuppressed")) {
                Class[] types = candidate.getParameterTypes();
                Object parameterType = types.length == 1 ? types[0] : null;
                if (Objects.equals(parameterType, Throwable.class)) {
                    found = candidate;
                    break;
                }
            }
        }

        addSuppressedMethod = found;

        // Scans for getSuppressed as well; the result is not kept.
        for (int i = 0; i < throwableMethods.length && !Objects.equals(throwableMethods[i].getName(), "getSuppressed"); ++i) {
        }
    }
}
