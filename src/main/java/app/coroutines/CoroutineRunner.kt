@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import app.dispatch.c0_2
import app.dispatch.e2_2
import app.dispatch.y2_2
import g8.d0_2
import g8.l0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

// 在当前线程直接执行代码块，未挂起时立即以结果恢复 completion
fun startCoroutineUndispatched(
    block: suspend Any?.() -> Any?,
    receiver: Any?,
    completion: Continuation<Any?>
) {
    // Resumes go through the continuation returned here, not through completion directly.
    val continuation = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The value l0_2.c returns is passed back to l0_2.a in the finally block, whether the
        // block returns or throws.
        val oldValue = l0_2.c(context, null)
        try {
            (block as (Any?, Any?) -> Any?).invoke(receiver, continuation)
        } finally {
            l0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        continuation.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the continuation itself later, so nothing is resumed here.
    if (result !== COROUTINE_SUSPENDED) {
        continuation.resumeWith(Result.success(result))
    }
}

/**
 * Returns COROUTINE_SUSPENDED, throws the failure, or returns the unwrapped result.
 */
fun invokeScoped(scope: d0_2<*>, receiver: Any?, block: suspend Any?.() -> Any?): Any? {
    //执行代码块，异常包装为 c0_2
    val result = runCatching {
        (block as (Any?, Any?) -> Any?).invoke(receiver, scope)
    }.getOrElse { c0_2(it) }

    //代码块已挂起
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    //把结果交给 scope 处理
    val resume = scope.w0(result)
    // scope 尚未完成
    if (resume === e2_2.b) {
        return COROUTINE_SUSPENDED
    }
    //以异常结束
    if (resume is c0_2) {
        throw resume.a
    }
    //返回值
    return e2_2.h(resume)
}

/**
 * Like invokeScoped, but a y2_2 that belongs to this scope is not rethrown.
 */
fun invokeScopedChecked(scope: d0_2<*>, receiver: Any?, block: suspend Any?.() -> Any?): Any? {
    //执行代码块，异常包装为 c0_2
    val result = runCatching {
        (block as (Any?, Any?) -> Any?).invoke(receiver, scope)
    }.getOrElse { c0_2(it) }

    //代码块已挂起
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    //把结果交给 scope 处理
    when (val resume = scope.w0(result)) {
        //以异常结束
        is c0_2 ->
            when (val cause = resume.a) {
                is y2_2 -> {
                    // 如果不是当前 scope 的异常 则向上抛出
                    if (cause.a !== scope) {
                        throw cause
                    }
                    //代码块本身失败时抛出它的异常，否则返回代码块的结果
                    return if (result is c0_2) {
                        throw result.a
                    } else {
                        result
                    }
                }
                //其他异常 向上抛出
                else -> throw cause
            }
        //scope 尚未完成
        e2_2.b -> return COROUTINE_SUSPENDED
        //返回最终返回值
        else -> {
            return e2_2.h(resume)
        }
    }
}
