/*
 * Holds a string and returns it unchanged from toString.
 */
package unnamed

class StringWrapper(val value: String) {
    override fun toString(): String = value
}
