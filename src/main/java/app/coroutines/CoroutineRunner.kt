/*
 * Runs a suspend block directly on the calling thread, without a dispatcher, and completes either
 * a plain Continuation or a ScopeCoroutine with the outcome, using kotlinx.coroutines internals.
 * startCoroutineUndispatched installs the completion's thread context around the call and resumes
 * the continuation itself only when the block finishes without suspending. invokeScoped and
 * invokeScopedChecked instead hand the block's value or thrown exception to the scope's
 * makeCompletingOnce and turn its answer into a return value, COROUTINE_SUSPENDED or a thrown
 * cause. The checked variant does not rethrow a TimeoutCancellationException raised by this very
 * scope and returns the block's own outcome instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

// 在当前线程直接执行代码块，未挂起时立即以结果恢复 completion
fun startCoroutineUndispatched(
    block: suspend Any?.() -> Any?,
    receiver: Any?,
    completion: Continuation<Any?>
) {
    // The block receives and is resumed through this probed continuation rather than completion
    // itself, so debug probes can track the coroutine.
    val continuation = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The value updateThreadContext returns is passed back to restoreThreadContext in the finally block, whether the
        // block returns or throws.
        val oldValue = updateThreadContext(context, null)
        // The cast calls the suspend lambda in its compiled form, taking the receiver plus the
        // continuation as a trailing argument.
        try {
            (block as (Any?, Any?) -> Any?).invoke(receiver, continuation)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // Exceptions from the block complete the continuation with a failure, and the return stops
        // the success path below from resuming it a second time.
        continuation.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the continuation itself later, so resuming here too would complete
    // it twice.
    if (result !== COROUTINE_SUSPENDED) {
        continuation.resumeWith(Result.success(result))
    }
}

fun invokeScoped(scope: ScopeCoroutine<*>, receiver: Any?, block: suspend Any?.() -> Any?): Any? {
    //执行代码块，异常包装为 CompletedExceptionally
    val result = runCatching {
        (block as (Any?, Any?) -> Any?).invoke(receiver, scope)
    }.getOrElse { CompletedExceptionally(it) }

    //代码块已挂起
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    //把结果交给 scope 处理
    val resume = scope.makeCompletingOnce(result)
    // scope 尚未完成
    if (resume === COMPLETING_WAITING_CHILDREN) {
        // Children are still running, so the scope completes once they finish and the caller
        // suspends until then.
        return COROUTINE_SUSPENDED
    }
    //以异常结束
    if (resume is CompletedExceptionally) {
        // This covers a failure from the block as well as one the scope reached through
        // cancellation or a child.
        throw resume.cause
    }
    //返回值
    return resume.unboxState()
}

/**
 * Like invokeScoped, but a TimeoutCancellationException that belongs to this scope is not rethrown.
 */
fun invokeScopedChecked(scope: ScopeCoroutine<*>, receiver: Any?, block: suspend Any?.() -> Any?): Any? {
    //执行代码块，异常包装为 CompletedExceptionally
    val result = runCatching {
        (block as (Any?, Any?) -> Any?).invoke(receiver, scope)
    }.getOrElse { CompletedExceptionally(it) }

    //代码块已挂起
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    //把结果交给 scope 处理
    when (val resume = scope.makeCompletingOnce(result)) {
        //以异常结束
        is CompletedExceptionally ->
            when (val cause = resume.cause) {
                is TimeoutCancellationException -> {
                    // 如果不是当前 scope 的异常 则向上抛出
                    if (cause.coroutine !== scope) {
                        // A timeout owned by another coroutine, such as an enclosing timeout, is
                        // not this scope's to absorb and propagates.
                        throw cause
                    }
                    //代码块本身失败时抛出它的异常，否则返回代码块的结果
                    return if (result is CompletedExceptionally) {
                        // When the timeout is this scope's own, the block's outcome wins: its
                        // exception if it threw, otherwise its raw result.
                        throw result.cause
                    } else {
                        result
                    }
                }
                //其他异常 向上抛出
                else -> throw cause
            }
        //scope 尚未完成
        COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
        //返回最终返回值
        else -> {
            return resume.unboxState()
        }
    }
}
