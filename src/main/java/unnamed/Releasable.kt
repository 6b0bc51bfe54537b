/*
 * Declares one hook, releaseOnce, in which implementers free what they hold.
 */
package unnamed

/** Something that holds resources (coroutine scopes, subscriptions) and lets them go once; an activity gets it from BaseActivity.releaseOnce. */
interface Releasable {
    fun releaseOnce()
}
