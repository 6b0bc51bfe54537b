/*
 * Each iterator() call starts the block anew in a SequenceIterator, which serves as both the scope
 * and the completion of the not-yet-started coroutine.
 */
package unnamed

public fun <T> buildSequence(block: suspend SequenceScope<T>.() -> Unit): LazySequence<T> = object : LazySequence<T> {
    override fun iterator(): Iterator<T> = buildIterator(block)
}

public fun <T> buildIterator(block: suspend SequenceScope<T>.() -> Unit): Iterator<T> {
    val iterator = SequenceIterator<T>()
    iterator.nextStep = block.createCoroutineUnintercepted(iterator, iterator)
    return iterator
}
