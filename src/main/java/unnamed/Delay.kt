package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends for [time] milliseconds without blocking the thread; returns at once when [time] <= 0.
 */
suspend fun delay(time: Long) {
	if (time <= 0) return // don't delay
	// Resumption is left to the context's DelayScheduler; the suspension itself is cancellable.
	return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
		cont.context.delay.scheduleResumeAfterDelay(time, cont)
	}
}

/**
 * Falls back to rn1.a() when the interceptor is absent or not a DelayScheduler.
 */
val CoroutineContext.delay: DelayScheduler get() = get(ContinuationInterceptor) as? DelayScheduler ?: rn1.a()
