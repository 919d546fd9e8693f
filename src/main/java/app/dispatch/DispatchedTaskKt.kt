/*
 * Routes a DispatchedTask to one of three paths: its continuation's dispatcher, the current
 * thread's unconfined event loop, or an inline resume of its delegate. resumeMode turns the task's
 * state into a Result and resumes with it.
 */
package app.dispatch

import kotlin.coroutines.Continuation

/**
 * Dispatches this task with its delegate's dispatcher when the modes allow it,
 * otherwise resumes the delegate directly.
 */
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // Only a DispatchedContinuation delegate whose cancellability matches the requested mode goes
    // through the dispatcher; MODE_UNDISPATCHED (4) always resumes inline.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            // No dispatch is needed, so the task runs on this thread's event loop.
            runUnconfinedLoop(this)
        }
    } else {
        resumeMode(delegate, undispatched)
    }
}

internal val Int.isCancellableMode get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE
internal val Int.isReusableMode get() = this == MODE_CANCELLABLE_REUSABLE

@Suppress("UNCHECKED_CAST")
internal fun <T> DispatchedTask<T>.resumeMode(delegate: Continuation<T>, useMode: Boolean) {
    // takeState is consumed once per task, either here or in run.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult<T>(state))
    if (useMode) {
        val dispatched = delegate as DispatchedContinuation<T>
        withContinuationContext(dispatched.continuation, dispatched.countOrElement) {
            dispatched.continuation.resumeWith(result)
        }
    } else {
        delegate.resumeWith(result)
    }
}

// Runs the task on the thread's event loop when the dispatcher does not need to dispatch
private fun runUnconfinedLoop(dispatchedTask: DispatchedTask<*>) {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // When a loop is already draining on this thread, the task is queued on it, so resumes do not
    // nest deeper on the stack.
    if (eventLoop.isUnconfinedLoopActive) {
        eventLoop.dispatchUnconfined(dispatchedTask)
    } else {
        eventLoop.incrementUseCount(unconfined = true)
        try {
            dispatchedTask.resumeMode(dispatchedTask.delegate, true)
            // Drains the tasks that nested dispatches queued before the use count is released.
            while (eventLoop.processUnconfinedEvent()) { }
        } catch (e: Throwable) {
            dispatchedTask.handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
