/*
 * A single callback carries the chosen SceneTitle.
 */
package unnamed

/** A tab title was tapped (or a mode is to be switched to): the screen switches the lamp to [title]'s mode. */
interface IPreClickListener {
    fun preClick(title: SceneTitle)
}
