package unnamed

/**
 * A presenter reporting to a Result screen, which must be a Listener subtype.
 */
interface Callback<Result : Listener> {
	/** Binds the presenter to [view]; [tag] names the caller for logs and may be null. */
	fun attach(view: Result, tag: String?)
}
