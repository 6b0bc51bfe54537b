package unnamed

/**
 * 在延迟期满后恢复 continuation 的接口。
 */
public interface DelayScheduler {
    /**
     * 在[timeMillis]毫秒后恢复给定的[continuation]。
     *
     * @param timeMillis time in milliseconds.
     */
    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)
}
