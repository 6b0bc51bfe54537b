/*
 * Declares the selection flag, readable and writable, that each list entry carries.
 */
package unnamed

/** An entry of a multi-select list (e.g. the message delete list). */
interface Selectable {
    var isSelected: Boolean
}
