/*
 * Reads once, at class init, whether JVM assertions are enabled for this class.
 */
package unnamed

object AssertionSupport {
	 @JvmField
	 val assertionsEnabled = AssertionSupport::class.java.desiredAssertionStatus()
}
