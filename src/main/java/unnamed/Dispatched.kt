/*
 * Resumes coroutine continuations either through their dispatcher or on the current thread.
 * resumeCancellableWith dispatches when the dispatcher requires it. Otherwise executeUnconfined
 * either queues the continuation on an unconfined event loop that is already active, or runs it at
 * once inside runUnconfinedEventLoop, which then drains the queued unconfined tasks.
 * dispatchResume sends only DispatchedContinuation down this path.
 */
package unnamed

import kotlin.coroutines.Continuation

@Suppress("NOTHING_TO_INLINE")
internal inline fun <T> DispatchedContinuation<T>.resumeCancellableWith(
    result: Result<T>
) {
    val state = result.toState()
    // The state and MODE_CANCELLABLE are stored on the continuation before dispatch so the
    // dispatched task can read them when it runs.
    if (dispatcher.isDispatchNeeded(context)) {
        this.state = state
        resumeMode = MODE_CANCELLABLE
        dispatcher.dispatch(context, this)
    } else {
        executeUnconfined(state, MODE_CANCELLABLE) {
            // a cancelled job resumes this continuation with its cancellation exception
            val job = context[Job]
            if (job != null && !job.isActive) {
                resumeWith(Result.failure(job.getCancellationException()))
            } else {
                val savedContext = context
                val oldValue = updateThreadContext(savedContext, countOrElement)
                try {
                    continuation.resumeWith(result)
                } finally {
                    restoreThreadContext(savedContext, oldValue)
                }
            }
        }
    }
}

internal inline fun DispatchedContinuation<*>.executeUnconfined(
    contState: Any?, mode: Int,
    block: () -> Unit
) {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // If an unconfined loop is already running on this thread, the continuation is queued on it
    // with its state and mode instead of running the block now.
    if (eventLoop.isUnconfinedLoopActive) {
        this.state = contState
        resumeMode = mode
        eventLoop.dispatchUnconfined(this)
        return // early return for this case
    }
    // Otherwise use generic execution path that uses event loop
    runUnconfinedEventLoop(eventLoop) {
        block()
    }
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun DispatchedTask<*>.runUnconfinedEventLoop(
    eventLoop: EventLoop,
    block: () -> Unit
) {
    // The use count stays raised for both the block and the drain, and finally lowers it even when
    // the block throws.
    eventLoop.incrementUseCount(unconfined = true)
    try {
        block()
        while (eventLoop.processUnconfinedEvent()) {
            // process the remaining unconfined tasks
        }
    } catch (e: Throwable) {
        // Any throwable from the block or the drain goes to handleFatalException instead of
        // reaching the caller.
        handleFatalException(e, null)
    } finally {
        eventLoop.decrementUseCount(unconfined = true)
    }
}
val undefinedMarker = Symbol("UNDEFINED")
@JvmField
val reusableClaimedMarker = Symbol("REUSABLE_CLAIMED")

/**
 * Only DispatchedContinuation takes the cancellable dispatch path, and any other continuation is
 * resumed directly.
 */
fun <T> Continuation<T>.dispatchResume(result: Result<T>) = when (this) {
    is DispatchedContinuation -> resumeCancellableWith(result)
    else -> resumeWith(result)
}
