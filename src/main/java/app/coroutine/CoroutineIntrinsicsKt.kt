/*
 * Builds and starts coroutines from suspend lambdas using the standard library's internal
 * continuation classes, which the file-level suppression makes reachable. createCoroutine returns
 * a Continuation<Unit> that has not started yet. A compiled lambda builds its own state machine,
 * while any other suspend function is wrapped in a small two-step state machine that invokes it on
 * the first resume. startCoroutine instead calls a one-parameter receiver lambda at once, giving
 * it a completion wrapped by wrapWithContext, and returns whatever that call returns, which may be
 * the suspension marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> =
    probeCoroutineCreated(completion).let {
        // Compiled suspend lambdas extend BaseContinuationImpl and build their own state machine
        // through create, so they need no wrapper.
        if (this is BaseContinuationImpl)
            create(receiver, it)
        else {
            val context = it.context
            // label == 0 when coroutine is not started yet (lazily started)
            if (context === EmptyCoroutineContext)
                object : RestrictedContinuationImpl(it as Continuation<Any?>) {
                    private var label = 0
                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            // The label moves to 1 before the function is invoked, so a resume
                            // after the function suspended takes branch 1 instead of starting the
                            // function a second time.
                            0 -> {
                                label = 1
                                result.throwOnFailure()
                                (this@createCoroutine as Function2<R, Continuation<T>, Any?>).invoke(receiver, this) // startCoroutine
                            }
                            1 -> {
                                label = 2 // we don't expect any more invokeSuspend
                                result.throwOnFailure()
                                result.getOrNull() // if we get it -- return it
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
            else
                object : ContinuationImpl(it as Continuation<Any?>, context) {
                    private var label = 0
                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            // Same steps as the restricted variant above; only the base class
                            // differs, and it passes the completion's context on.
                            0 -> {
                                label = 1
                                result.throwOnFailure()
                                (this@createCoroutine as Function2<R, Continuation<T>, Any?>).invoke(receiver, this) // startCoroutine
                            }
                            1 -> {
                                label = 2 // we don't expect any more invokeSuspend
                                result.throwOnFailure()
                                result.getOrNull() // if we get it -- return it
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
        }
    }

@Suppress("UNCHECKED_CAST")
private fun <T> Continuation<T>.wrapWithContext(): Continuation<T> =
    context.let {
        // Same choice as in createCoroutine: the restricted wrapper for an empty context,
        // otherwise one that keeps the completion's context.
        if (it === EmptyCoroutineContext)
            ImmediateResultContinuation(this as Continuation<Any?>)
        else
            ContextResultContinuation(this as Continuation<Any?>)
    }

/**
 * Only ContinuationImpl instances can be intercepted; any other continuation, including restricted
 * ones, is returned unchanged.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() ?: this

/**
 * The cast relies on a suspend extension lambda with one parameter compiling to a three-argument
 * function whose last argument is the continuation; the body runs on the caller's thread until it
 * first suspends.
 */
@Suppress("UNCHECKED_CAST")
fun <R, P, T> (suspend R.(P) -> T).startCoroutine(
    receiver: R, param: P, completion: Continuation<T>
): Any? {
    // Invokes the function directly with a probed, wrapped completion and returns its result
    return (this as Function3<R, P, Continuation<T>, Any?>).invoke(receiver, param, probeCoroutineCreated(completion).wrapWithContext())
}

private class ImmediateResultContinuation(
    completion: Continuation<Any?>
) : RestrictedContinuationImpl(completion) {
    /**
     * Hands the resumed value, or rethrows its failure, straight to the completion, adding no
     * steps of its own.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        return result.getOrNull()
    }
}

private class ContextResultContinuation(
    completion: Continuation<Any?>
) : ContinuationImpl(completion, completion.context) {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        return result.getOrNull()
    }
}
