/*
 * A completable job that attaches to the given parent in init. It handles exceptions only if some
 * ancestor, reached through ChildHandleNode links, handles them.
 */
package unnamed

/**
 * 可完成的作业，是否处理异常取决于其父级作业链。
 */
@Suppress("LeakingThis")
internal open class NestedJobChecker(job: Job?) : JobSupport(true), CompletableJob {
    init {
        initParentJobInternal(job)
    }
    override val onCancelComplete get() = true
    /**
     * This is declared after the init block, so parentHandle is already set when the walk runs,
     * and the answer is fixed from then on.
     */
    private val isRootSupervised = hasOnlySupervisorParents()
    override val handlesException: Boolean get() = isRootSupervised

    // 沿父级作业向上查找，若某个父级作业处理异常则返回 true。
    private fun hasOnlySupervisorParents(): Boolean {
        val node = parentHandle as? ChildHandleNode ?: return false
        var parentJob: JobSupport = node.job

        // 循环检查父级作业
        while (!parentJob.handlesException) {
            val parentNode = parentJob.parentHandle as? ChildHandleNode ?: return false
            parentJob = parentNode.job
        }
        return true
    }
}
