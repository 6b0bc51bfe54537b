package unnamed

/**
 * Declares no members; Result must be a Listener subtype.
 */
interface Callback<Result : Listener> {
	
}
