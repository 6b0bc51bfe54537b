/*
 * Wraps another Timeout and forwards every deadline and timeout read or change to it, keeping no
 * timing state of its own. setDelegate swaps the target and returns this wrapper for chaining.
 * Later calls reach the new delegate, while values set on the old one stay there.
 */
package unnamed

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

open class DelegatingTimeout(/**
     * Returns the timeout that is currently delegating to.
     */
    var delegate: Timeout) :
    Timeout() {

    /**
     * Sets the delegate to `delegate`.
     */
    fun setDelegate(
        delegate: Timeout,
    ):DelegatingTimeout{
        this.delegate=delegate
        return this
    }


    override fun clearDeadline():Timeout{
        return delegate.clearDeadline()
    }

    override fun timeoutNanos():Long{
        return delegate.timeoutNanos()
    }

    override fun hasDeadline():Boolean{
        return delegate.hasDeadline()
    }

    @Throws(InterruptedIOException::class)
    override fun throwIfReached(){
        delegate.throwIfReached()
    }

    /**
     * Returns the delegate's result, not this wrapper, so chained calls continue on the delegate.
     */
    override fun timeout(timeout:Long,unit:TimeUnit):Timeout{
        return delegate.timeout(timeout,unit)
    }

    override fun deadlineNanos(deadlineNanos:Long):Timeout{
        return delegate.deadlineNanos(deadlineNanos)
    }

    override fun clearTimeout():Timeout{
        return this.delegate.clearTimeout()
    }
}
