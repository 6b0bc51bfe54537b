package unnamed

/**
 * A repository that a screen ([Result], a Listener subtype) attaches to with [onMessage].
 */
interface Callback<Result : Listener> {
	fun onMessage(t: Result, message: String?)
}
