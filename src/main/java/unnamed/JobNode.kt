/*
 * A node that holds its job. dispose passes the node to the job's b, and the node always reports
 * active.
 */
package unnamed

/**
 * Node bound to a [Job].
 */
internal abstract class JobNode<out J : Job>(
    _job: J
) : an1(), ao1,ko1 {
    public val job: J = _job

    public override fun dispose() {
        (job as uo1).b(this)
    }

	override fun isActive(): Boolean  = true
	override fun a(): yo1? = null
}
