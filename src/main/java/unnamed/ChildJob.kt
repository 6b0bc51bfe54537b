/*
 * A Job that can accept child handles attached to it.
 */
package unnamed

interface ChildJob : Job {
	public fun attachChild(child: ChildHandle)
}
