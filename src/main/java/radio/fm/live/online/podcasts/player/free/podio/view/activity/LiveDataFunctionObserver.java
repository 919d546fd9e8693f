package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import androidx.lifecycle.Observer;

import e7.g_2;

import q7.l_2;

import r7.m_2;
import r7.s_2;

/**
 * Adapts the l_2 function to Observer; equals and hashCode both depend only on the wrapped
 * delegate, which keeps them consistent.
 */
final class LiveDataFunctionObserver implements Observer, m_2 {
    private final l_2 function;

    LiveDataFunctionObserver(l_2 function) 
	{
        this.function = function;
    }

    public final g_2 getFunctionDelegate() {
        return this.function;
    }

    public final boolean equals(Object other) {
        // Only objects that are both Observer and m_2 can be equal.
        if (other instanceof Observer && other instanceof m_2) {
            return s_2.a(this.getFunctionDelegate(), ((m_2)other).getFunctionDelegate());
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
