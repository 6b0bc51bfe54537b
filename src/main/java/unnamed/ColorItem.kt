/*
 * Each entry draws itself into the row views, tracks whether it is selected and sends itself to
 * the lamp, so the adapters only forward these calls.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.db.bean.BDevice

/**
 * An entry of the colour/effect choice lists (ChooseAdapter, MycolorAdapter): it binds its own
 * swatch into a ColorItemHolder, keeps its chosen state and knows its index on the lamp.
 */
interface ColorItem {
    /**
     * The entry's index on the lamp; the type allows null.
     */
    fun getHardIndex(): Int?

    fun onBindViewHolder(context: Context, modeHolder: ColorItemHolder)

    fun getChoose(): Boolean

    fun setIsChoose(isChoose: Boolean)

    fun text(context: Context?, sku: String): String

    /** Makes the lamp show this entry; true when the command went out. */
    fun updateIndexHardware(device: BDevice?): Boolean

    /** Title entries are section headers, not choosable swatches. */
    fun isTitle(): Boolean
}
