/*
 * Wraps another uncaught-exception handler and drops exceptions whose class simple name is
 * CannotDeliverBroadcastException, handing every other exception to the wrapped handler unchanged.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DeliveryExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler delegate;

    public DeliveryExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        Intrinsics.checkNotNullParameter(uncaughtExceptionHandler, "uncaughtExceptionHandler");
        this.delegate = uncaughtExceptionHandler;
    }

    private final boolean isCannotDeliverBroadcast(Throwable e) {
        // Matches by simple name only, so a class of that name in any package counts; a class with
        // no simple name gives null and is not matched.
        String simpleName = Reflection.getOrCreateKotlinClass(e.getClass()).getSimpleName();
        return simpleName != null && simpleName.equals("CannotDeliverBroadcastException");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (this.isCannotDeliverBroadcast(exception)) {
            // Returning without calling the delegate means the wrapped handler never sees this
            // exception.
            return;
        }

        this.delegate.uncaughtException(thread, exception);
    }
}
