/*
 * Looks up drawable and string ids by name in the app's own package. A null or empty name returns
 * 0 without a lookup, and Resources.getIdentifier also gives 0 when nothing matches.
 */
package unnamed

import android.content.Context

/** Resource ids looked up by name (0 when there is none). */
object ResUtils {
    @JvmStatic fun getDrawableId(context: Context, name: String?): Int = getId(context, name, "drawable")

    @JvmStatic fun getStringId(context: Context, name: String?): Int = getId(context, name, "string")

    private fun getId(context: Context, name: String?, type: String): Int =
        if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, type, context.packageName)
}
