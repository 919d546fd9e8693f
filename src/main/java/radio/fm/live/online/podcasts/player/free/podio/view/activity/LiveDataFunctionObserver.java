package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts the Function1 to Observer; equals and hashCode both depend only on the wrapped
 * delegate, which keeps them consistent.
 */
final class LiveDataFunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    LiveDataFunctionObserver(Function1 function) 
	{
        this.function = function;
    }

    public final Function getFunctionDelegate() {
        return this.function;
    }

    public final boolean equals(Object other) {
        // Only objects that are both Observer and FunctionAdapter can be equal.
        if (other instanceof Observer && other instanceof FunctionAdapter) {
            return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }

    public final void onChanged(Object value) {
        this.function.invoke(value);
    }
}
