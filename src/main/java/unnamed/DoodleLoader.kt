/*
 * Fills a list with one DoodleEntity per doodle slot, from each slot's saved title and picture
 * file name.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.net.bean.DoodleEntity

/**
 * The doodle list of a lamp: its [COUNT] picture slots (hard indexes 0xB0 on), each with the
 * title and saved picture stored for that device (SettingsStore.setDoodleTitle / setDiTitle).
 */
object DoodleLoader {
    const val COUNT = 8

    fun load(context: Context, deviceName: String?, entities: MutableList<DoodleEntity>) {
        // Entries are added after whatever the list already holds, ids 0 to 7 in order.
        for (id in 0 until COUNT) {
            entities += DoodleEntity(SettingsStore.getDoodleTitle(deviceName, id)).apply {
                graffitiId = id
                // icon is null when no file name is saved; otherwise it is a File under doodle
                // that may not exist yet.
                icon = SettingsStore.getJpgFileName(deviceName, id)?.let { DoodleFileStore.getFile(context, deviceName, "doodle", it) }
            }
        }
    }
}
