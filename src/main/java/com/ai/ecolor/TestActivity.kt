/*
 * Hosts a Photoshop-style color picker for manual checking: each color change from the picker is
 * shown as a toast with its red, green and blue values separated by spaces.
 */
package com.ai.ecolor

import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.widget.photoshopcolorpicker.PhotoshopColorPickerView
import kotlinx.android.synthetic.main.activity_test.*
import unnamed.ToastUtil

class TestActivity : BaseActivity() {

    override fun initView() {

    }

    override fun initListener() {
        testPhotoshopColorPickerView.setOnColorChangedListener(object : PhotoshopColorPickerView.OnColorChangedListener {
            override fun onColorChanged(red: Int, green: Int, blue: Int) {
                ToastUtil.show(this@TestActivity, "$red $green $blue")
            }

        })
    }

    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }

    override fun onRelease() {

    }
}
