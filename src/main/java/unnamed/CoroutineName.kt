package unnamed

class CoroutineName protected constructor() : AbstractContextElement(Key) {

    val name: String? = null

    override fun toString(): String = "CoroutineName($name)"

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other is CoroutineName) {
            return this.name == other.name
        }

        return false
    }

    override fun hashCode(): Int {
        // A null name hashes to 0, which stays consistent with equals.
        return this.name.hashCode()
    }

    companion object Key : CoroutineContext.Key<CoroutineName>

}
