package unnamed

/** One event posted through a LiveData: what happened ([key]) and its value ([data]). */
class Event<T>(val key: String, val data: T)
