/*
 * A process-wide mutable slot for one HeldInstance, null until assigned.
 */
package unnamed

object InstanceHolder {
    var instance: HeldInstance? = null
}
