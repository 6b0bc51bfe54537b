/*
 * Forwards a scene tab click to the activity, which switches to that tab's scene.
 */
package com.ai.ecolor.modules.mine.preview

import unnamed.IPreClickListener
import unnamed.SceneTitle

class SceneTitleListener(private val activity: PreviewModeControActivity) : IPreClickListener {
    override fun preClick(title: SceneTitle) {
        activity.applySceneId(title.getSceneId())
    }
}
