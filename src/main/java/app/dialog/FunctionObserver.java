/*
 * Adapts a Kotlin one-argument function into a LiveData Observer, passing each emitted value
 * straight to the function. Equality and hash code come from the wrapped function, so two adapters
 * over the same function are equal.
 */
package app.dialog;

import androidx.lifecycle.Observer;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
  private final Function1 function;
  
  FunctionObserver(Function1 paramFunction1) {
    Intrinsics.checkNotNullParameter(paramFunction1, "function");
    this.function = paramFunction1;
  }
  
  @Override
  public final Function<?> getFunctionDelegate() {
    return this.function;
  }
  
  @Override
  public final void onChanged(Object paramObject) {
    this.function.invoke(paramObject);
  }
  
  @Override
  public final boolean equals(Object paramObject) {
    boolean bool;
    // Any other Observer that is also a FunctionAdapter is compared by its delegate, not by its
    // own class.
    if (paramObject instanceof Observer && paramObject instanceof FunctionAdapter) {
      bool = Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter)paramObject).getFunctionDelegate());
    } else {
      bool = false;
    } 
    return bool;
  }
  
  @Override
  public final int hashCode() {
    return getFunctionDelegate().hashCode();
  }
}
