/*
 * Maps a tab type to its shown title and to its page id.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.R
import java.io.Serializable

/** One tab of the community screen: 0 all topics, 1 official topics, 2 videos; the type is also the page id. */
class CommunityTitle(val type: Int) : Serializable {
    /**
     * The id is the type widened to Long, so tab 2 has page id 2.
     */
    val id: Long get() = type.toLong()

    /**
     * Any type other than 0 or 1 gets the video title.
     */
    fun title(context: Context): String = context.getString(
        when (type) {
            0 -> R.string.title_all
            1 -> R.string.title_official
            else -> R.string.title_video
        }
    )
}
