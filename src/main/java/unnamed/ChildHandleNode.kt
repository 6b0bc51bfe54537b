/*
 * Links a parent job to a child: invoke tells the child its parent was cancelled, and
 * childCancelled forwards child failures upward.
 */
package unnamed

/**
 * 连接父作业与子作业的句柄节点。
 */
internal class ChildHandleNode(
    job: JobSupport,
    @JvmField val childJob: ChildJob
) : JobCancellingNode<JobSupport>(job), ChildHandle {
    override fun invoke(cause: Throwable?) {
        childJob.parentCancelled(job)
    }
    override fun childCancelled(cause: Throwable): Boolean = job.childCancelled(cause)
    override fun toString(): String = "ChildHandle[$childJob]"
}
