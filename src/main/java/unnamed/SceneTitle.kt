/*
 * Pairs a scene id with a title read once, in the constructor, from the application's string
 * resources. Ids 1 and 17 share the color title. Equality, hash and toString use only sceneId.
 */
package unnamed

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseApplication
import java.io.Serializable

class SceneTitle(private val sceneId: Int = 0):Serializable {
    private val title : String
    init {
        // Any unlisted id formats title_other with the id itself. For example, sceneId 3 yields
        // title_other formatted with 3.
        title = when{
            sceneId == 0 -> BaseApplication.instance.resources.getString(R.string.title_music)
            sceneId == 1 -> BaseApplication.instance.resources.getString(R.string.title_color)
            sceneId == 2 -> BaseApplication.instance.resources.getString(R.string.title_scene)
            sceneId == 4 -> BaseApplication.instance.resources.getString(R.string.diy)
            sceneId == 5 -> BaseApplication.instance.resources.getString(R.string.title_doodle)
            sceneId == 17 -> BaseApplication.instance.resources.getString(R.string.title_color)
            sceneId == 18 -> BaseApplication.instance.resources.getString(R.string.tv_scene_title)
            sceneId == 19 -> BaseApplication.instance.resources.getString(R.string.title_gsensor)
            sceneId == 21 -> BaseApplication.instance.resources.getString(R.string.awaken_mode)
            sceneId == 22 -> BaseApplication.instance.resources.getString(R.string.title_night_light)
            sceneId == 23 -> BaseApplication.instance.resources.getString(R.string.title_game)
            sceneId == 24 -> BaseApplication.instance.resources.getString(R.string.title_message)
            else -> BaseApplication.instance.resources.getString(R.string.title_other,sceneId)
        }
    }

    fun getTitle(): String {
        return title
    }

    fun getSceneId(): Int {
        return sceneId
    }

    /**
     * Two instances with the same id are equal even if their titles were resolved under different
     * locales.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SceneTitle) return false
        return sceneId == other.sceneId
    }

    override fun hashCode(): Int {
        return sceneId.hashCode()
    }

    override fun toString(): String {
        return "SceneTitle(sceneId=$sceneId)"
    }
    companion object
}
