/*
 * A context element holding a name under its companion Key; equals and hashCode use only the name,
 * so equal names give equal elements.
 */
package unnamed

class CoroutineName(val name: String) : AbstractContextElement(Key) {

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
        return this.name.hashCode()
    }

    companion object Key : CoroutineContext.Key<CoroutineName>

}
