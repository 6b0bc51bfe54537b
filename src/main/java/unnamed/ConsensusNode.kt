/*
 * Fixes an atomic operation's outcome exactly once: the first proposal stored into _consensus by
 * compare-and-set wins, and every later perform call returns that same value. perform computes a
 * proposal only while no decision exists, then passes whichever result was decided to onDecided.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * 通过共识只决定一次结果的原子操作。
 */
internal abstract class ConsensusNode<T> : OpDescriptor() {
    companion object {
        val consensusUpdater =
            AtomicReferenceFieldUpdater.newUpdater(
                ConsensusNode::class.java, Any::class.java, "_consensus"
            )
    }

    @Volatile
    private var _consensus: Any? = NO_DECISION

    /**
     * 操作序号，默认为 0。
     */
    open fun getPriority(): Long = 0L

    /**
     * 计算待决定的提议值。
     */
    abstract fun propose(value: T): Any?

    /**
     * 得出决定后调用。
     *
     * [value]: 传入的值
     *
     * [consensus]: 决定的结果
     */
    abstract fun onDecided(value: T, consensus: Any?)

    @Suppress("UNCHECKED_CAST")
    final override fun perform(otherOp: Any?): Any? {
        val curConsensus = this._consensus
        val result = if (curConsensus === NO_DECISION) decideConsensus(propose(otherOp as T)) else curConsensus
        onDecided(otherOp as T, result)
        return result
    }
    fun decideConsensus(proposal: Any?): Any? {
        // NO_DECISION can't be a proposal, because storing it would still read as undecided.
        if (ASSERTIONS_ENABLED && proposal === NO_DECISION) {
            throw AssertionError()
        }
        val curConsensus = this._consensus
        if (curConsensus !== NO_DECISION) return curConsensus
        // A failed compare-and-set means another caller decided first, so its stored value is
        // returned instead of this proposal.
        return if (consensusUpdater.compareAndSet(this, NO_DECISION, proposal)) proposal else this._consensus
    }

    override val atomicOp: ConsensusNode<*>
        get() = this
}
