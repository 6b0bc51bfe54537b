/*
 * Adapts a doodle animation mode to the selectable items of SimpleListDialog.
 */
package unnamed

import com.ai.ecolor.widget.dialog.SimpleListDialog

/** An animation mode of a doodle ([value] = the lamp's direction code), as a choice of SimpleListDialog. */
class DoodleMode(val title: String, val value: Int, private val iconRes: Int) : SimpleListDialog.SelectableItem {
    /**
     * The JVM names avoid a clash: the property's default setSelected(boolean) would collide with
     * the overridden interface method.
     */
    @get:JvmName("selected") @set:JvmName("selected")
    var selected = false

    override fun isSelected() = selected

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun getLabel() = title

    override fun getIconRes(): Int? = iconRes
}
