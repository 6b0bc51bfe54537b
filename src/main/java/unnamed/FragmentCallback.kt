package unnamed

/**
 * Adds nothing beyond Listener; used as a distinct type for callbacks.
 */
interface FragmentCallback : Listener
