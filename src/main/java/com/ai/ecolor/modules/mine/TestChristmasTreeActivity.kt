/*
 * Shows an SvgDrawView and attaches a listener whose onSend ignores every id and element, so draw
 * events go nowhere.
 */
package com.ai.ecolor.modules.mine

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.SvgElementBean
import com.ai.ecolor.widget.SvgDrawView

/**
 * test use only.
 */
class TestChristmasTreeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_testchrimastree
    }

    override fun initView() {
        findViewById<SvgDrawView>(R.id.svgDrawView).setSvgDrawViewListener(SvgListener())
    }

    override fun loadData() {
    }

    override fun initListener() {
    }

    /**
     * A nested class without inner, so it holds no reference to the activity.
     */
    class SvgListener : SvgDrawView.OnSendListener {
        override fun onSend(id: String, bean: SvgElementBean) {

        }
    }

    override fun onRelease() {
    }
}
