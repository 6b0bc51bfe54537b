/*
 * Declares a function type that also reports its arity as an Int.
 */
package unnamed

public interface ArityFunction<out R> : Function<R> {
    public val arity: Int
}
