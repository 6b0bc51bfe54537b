/*
 * Fills the preset list either from ColorRepository or from an asset JSON file, and hands the live
 * list to the screen.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The preset colours of a segment screen. [load] with an empty name takes the colour tab's full palette; with a name,
 * the JSON list of that asset file. The first preset starts chosen, matching the screens' initial red brush.
 */
class ColorDataHelper {
    private val presets = ArrayList<MyColorDataEntity>()

    fun load(context: Context, assetName: String) {
        // Each load replaces the previous presets.
        presets.clear()
        presets.addAll(
            if (assetName.isEmpty()) ColorRepository.getFullPalette()
            else context.assets.open(assetName).bufferedReader().use {
                // The anonymous TypeToken keeps the List's element type, which Gson needs to build
                // MyColorDataEntity items; a missing asset throws from open.
                Gson().fromJson<List<MyColorDataEntity>>(it, object : TypeToken<List<MyColorDataEntity>>() {}.type)
            }
        )
        // An empty list leaves nothing chosen.
        presets.firstOrNull()?.isChoose = true
    }

    fun getPresetColors(): MutableList<MyColorDataEntity> = presets
}
