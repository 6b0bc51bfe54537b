/*
 * Builds a Pair from two values; the function is inlined at each call site.
 */
package unnamed

public inline fun <A, B> pairOf(first: A, second: B): Pair<A, B> = Pair(first, second)
