package unnamed

/** One event passed through a LiveData: what happened ([key]) and its payload. */
class Event<T>(val key: String, val data: T)
