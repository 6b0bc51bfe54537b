package com.ai.ecolor.modules.mine.preview

import unnamed.GroupMode
import unnamed.OnTitleSelectedListener

/**
 * Tab taps go through applySceneId, so they use the same onLeave/onEnter path as selectScene.
 */
class SceneTitleListener(private val activity: PreviewModeControActivity) : OnTitleSelectedListener {
    override fun onTitleSelected(title: GroupMode) {
        activity.applySceneId(title.sceneId)
    }
}
