/*
 * Attaches a suppressed exception through Throwable.addSuppressed located by reflection, and hands
 * out a new random source on each getStrategy call. The Method objects are looked up once, when
 * the nested holder class is first initialized.
 */
package throwables;

import java.lang.reflect.Method;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public abstract class SuppressedExceptionHelper {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Method addSuppressedMethod = ThrowableMethods.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                // With no matching method nothing is attached; any failure, including an
                // InvocationTargetException from invoke itself, is rethrown unwrapped.
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Random getStrategy() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass without a
        // throws clause; the return type lets callers write throw.
        throw (T) thrown;
    }

    private static final class ThrowableMethods {
        public static final ThrowableMethods INSTANCE;

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        private ThrowableMethods() {}

        static {
            INSTANCE = new ThrowableMethods();
            Method needed = null;
            Method[] throwableMethods = Throwable.class.getMethods();
            Method[] methods = throwableMethods;
            int length = throwableMethods.length;

            int index;
            Method it;
            for (index = 0; index < length; ++index) {
                it = methods[index];
                if (Objects.equals(it.getName(), "addSuppressed")) {
                    Class[] parameterTypes = it.getParameterTypes();
                    // singleOrNull yields null unless the method has exactly one parameter, so
                    // only the overload taking a Throwable matches.
                    Class parameter = (Class) ArraysKt.singleOrNull(parameterTypes);
                    if (Objects.equals(parameter, Throwable.class)) {
                        needed = it;
                        break;
                    }
                }
            }

            addSuppressedMethod = needed;
            needed = null;

            for (Method method : throwableMethods) {
                it = method;
                // Matched by name alone; if none is found, the field is left null, as for
                // addSuppressed above.
                if (Objects.equals(it.getName(), "getSuppressed")) {
                    needed = it;
                    break;
                }
            }

            getSuppressedMethod = needed;
        }
    }
}
