/*
 * Fallback scene panel that the factory returns for any unmatched scene id. It shows a fixed
 * layout whose tvUpdate view opens AboutUsActivity. It leaves every scene hook empty and ignores
 * scene updates.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.modules.mine.AboutUsActivity
import com.ai.ecolor.protocol.bean.UpdateSceneBean

class DefaultSceneFragment : BaseSceneFragment() {
    override fun getLayoutId(): Int {
        return R.layout.scene_item_default
    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {

    }

    override fun initView() {
        // super runs first so modeActivity is set before the click handler can need it.
        super.initView()
        view?.findViewById<TextView>(R.id.tvUpdate)?.setOnClickListener {
            modeActivity?.let {
                // The host activity is used as the Intent's context, and the click does nothing
                // when modeActivity is null.
                it.startActivity(android.content.Intent(it, AboutUsActivity::class.java))
            }
        }
    }

    override fun onPrepare() {}

    override fun onInvisible() {}

    override fun onVisible() {}

    override fun onSceneShow() {}

    override fun onSceneHide() {}

}
