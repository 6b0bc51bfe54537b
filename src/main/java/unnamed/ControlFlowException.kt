/*
 * An open unchecked exception with no message, meant for subclasses to throw.
 */
package unnamed

open class ControlFlowException : RuntimeException()
