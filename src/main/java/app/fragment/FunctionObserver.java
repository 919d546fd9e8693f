package app.fragment;

import androidx.lifecycle.Observer;

import e7.g_2;

import r7.m_2;

// Wraps a function so it can be registered as a LiveData observer
final class FunctionObserver implements Observer, m_2 {
    private final q7.l_2 function;

    FunctionObserver(q7.l_2 function) {
        r7.s_2.f(function, "function");
        this.function = function;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality follows the wrapped function, so two wrappers around one function count as the
        // same observer. hashCode hashes the same delegate.
        return (other instanceof Observer && other instanceof m_2) ? r7.s_2.a(this.getFunctionDelegate(), ((m_2) other).getFunctionDelegate()) : false;
    }

    @Override
    public final g_2 getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }
}
