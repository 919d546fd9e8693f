/*
 * Wraps a Kotlin one-argument function as a LiveData Observer whose onChanged simply invokes the
 * function with the new value.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ad;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

// Adapts a Kotlin function to a LiveData observer.
final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hash come from the wrapped function, so two wrappers of the same function
        // are equal; anything not both an Observer and a FunctionAdapter is unequal.
        if (obj instanceof Observer) {
            return obj instanceof FunctionAdapter ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate()) : false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    FunctionObserver(Function1 function1) {
        // A null function is rejected here with an exception.
        Intrinsics.checkNotNullParameter(function1, "function");
        this.function = function1;
    }
}
