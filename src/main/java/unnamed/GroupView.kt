/*
 * Two contracts of the group list: a view that gets the groups or the end of loading, and a loader
 * that takes an optional LoadingView.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.modules.home.bean.GroupGetBean

/** The group list's view: gets the user's groups, or an end of loading when they could not be had. */
interface GroupView {
    fun getGroupDataSuccess(groupBean: GroupGetBean)
    fun hideLoading()
}

interface GroupContract {
    fun loadGroupData(context: Context, loadingView: LoadingView? = null)
}
