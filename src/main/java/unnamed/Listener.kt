package unnamed

/**
 * A screen that a presenter (Callback) reports to; it declares no members of its own.
 */
interface Listener
