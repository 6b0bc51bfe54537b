/*
 * An immutable keyed set of elements: get looks up by key, minusKey removes one element, fold
 * visits each element, and plus merges two contexts. A single Element is itself a context holding
 * only itself.
 */
package unnamed

interface CoroutineContext {

    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    operator fun <E : Element> get(key: Key<E>): E?

    fun minusKey(key: Key<*>): CoroutineContext

    operator fun plus(context: CoroutineContext): CoroutineContext {
        // Folds each right-hand element into the left side. An element with the same key is
        // removed first, so the right side wins, and any Interceptor is moved to the end. Example:
        // (A + I) + B removes nothing, finds I, leaves A and yields ((A, B), I).
        return if (context === EmptyContext) this else context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyContext) element else {
                // make sure interceptor is always last in the context
                val interceptor = removed[Interceptor.Key]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(Interceptor.Key)
                    if (left === EmptyContext) CombinedContext(element, interceptor) else
                        CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }
    }

    interface Key<E : Element>

    interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        val key: Key<*>

        public override operator fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        public override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyContext else this
    }
}
