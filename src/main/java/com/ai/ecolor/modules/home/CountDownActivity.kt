/*
 * Shows the count-down choice layout in an activity whose view, listener, data and release hooks
 * all do nothing.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity

class CountDownActivity:BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_count_down_choose
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    override fun loadData() {

    }

    override fun onRelease() {
    }

}
