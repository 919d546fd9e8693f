package app.dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Cancellable dispatch mode.
 *
 * Use this mode in [suspendCancellableCoroutine] implementations.
 */
public const val MODE_CANCELLABLE = 1

/**
 * Reuseable cancellable mode.
 *
 * Similar to [MODE_CANCELLABLE], but allows the continuation instance to be reused.
 */
@PublishedApi
internal const val MODE_CANCELLABLE_REUSABLE = 2

/**
 * Undispatched mode.
 *
 * The task resumes its delegate directly and does not check for cancellation.
 */
internal const val MODE_UNDISPATCHED = 4

/**
 * A SchedulerTask whose run resumes the delegate with the value produced by takeState, applying
 * cancellation according to resumeMode.
 */
internal abstract class DispatchedTask<in T> (
    @JvmField public var resumeMode: Int
) : SchedulerTask() {
    internal abstract val delegate: Continuation<T>

    /**
     * Called when this task was cancelled while it was being dispatched.
     */
    internal abstract fun cancelResult(state: Any?, cause: Throwable)

    /**
     * Converts the value of [takeState] into the value the continuation is resumed with.
     */
    @Suppress("UNCHECKED_CAST")
    internal open fun <T> getSuccessfulResult(state: Any?): T = state as T

    /**
     * Called when value of [takeState] represents an exception that was caught
     * and have to handled.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause

    /**
     * Takes the state of the current dispatched task. Invoked _exactly_ once.
     * The result of this invocation is passed to [cancelResult] and [getSuccessfulResult] methods.
     */
    internal abstract fun takeState(): Any?

    @Suppress("UNCHECKED_CAST")
    final override fun run() {
        // Read before the try so the finally block can always call afterTask.
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            // run expects the delegate to be a DispatchedContinuation; any other type throws here
            // and is reported as fatal.
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation
            withContinuationContext(continuation, delegate.countOrElement) {
                val context = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionalResult(state)
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (exception == null && resumeMode.isCancellableMode) context[Job] else null
                // A cancelled job overrides a successful value: cancelResult gets the taken state,
                // then the continuation resumes with the job's CancellationException.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    cancelResult(state, cause)
                    continuation.resumeWithException(cause)
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            }
        } catch (e: Throwable) {
            // Failures from resuming are not rethrown; they are reported after afterTask has run.
            fatalException = e
        } finally {
            // afterTask runs even when resuming threw, and its own failure is caught so that both
            // exceptions can be reported together.
            val result = runCatching { taskContext.afterTask() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    /**
     * Does nothing when both are null. When both are present, the finally exception is added as
     * suppressed to the first. The result is wrapped and passed to the delegate context's
     * exception handler.
     */
    public fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause!!
        )
        handleCoroutineException(this.delegate.context, reason)
    }
}
