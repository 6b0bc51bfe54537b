/*
 * Declares one hook, onTitleClick, that receives the tapped title object.
 */
package unnamed

import com.ai.ecolor.modules.home.bean.HomeAllTitle

/** Told when a home-tab title is tapped, before the pager turns to its page. */
interface TitleCallback {
    fun onTitleClick(title: HomeAllTitle)
}
