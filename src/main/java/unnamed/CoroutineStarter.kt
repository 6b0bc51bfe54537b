/*
 * Starts a suspend block on the calling thread with no dispatch. startUndispatched returns the
 * block's value directly, or COROUTINE_SUSPENDED while it or its children are still running, and
 * rethrows failures. startCoroutine reports every outcome to completion and installs the
 * completion's thread context during the first run.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * 不经调度直接启动 [block]，未挂起时直接返回其结果。
 */
internal fun <T, R> startUndispatched(coroutine: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    coroutine.initParentJob()
    val value = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        // A throw is wrapped as an exceptional state so it goes through the same completing path
        // as a normal value.
        CompletedExceptionally(e)
    }
    return when {
        value === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = coroutine.makeCompletingOnce(value)
            // The block has finished but its children haven't, so the caller suspends and the
            // result arrives later.
            if (state === COMPLETING_WAITING_CHILDREN) {
                COROUTINE_SUSPENDED
            } else {
                if (state is CompletedExceptionally) throw recoverStackTrace(
                    state.cause,
                    coroutine.uCont
                )
                state.unboxState()
            }
        }
    }
}


/**
 * 在当前线程上不经调度启动 [block]，结果交给 [completion]。
 */
internal fun <R, T> startCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            // Restoring in finally leaves the thread context unchanged even when the block throws.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the block resumes completion itself later, so only a direct result is
    // delivered here.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resumeWith(Result.success(result as T))
    }
}
