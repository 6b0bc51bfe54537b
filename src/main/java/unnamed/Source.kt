/*
 * A marker interface extending Listener that declares no members of its own.
 */
package unnamed

interface Source : Listener {
}
