/*
 * A section title row of item type 1 whose help dialog chooses its content by matching the title
 * text against localized strings.
 */
package com.ai.ecolor.modules.home.bean

import android.content.Context
import com.ai.ecolor.R
import unnamed.ModelUtils
import unnamed.TipDialog
import com.chad.library.adapter.base.entity.MultiItemEntity

class GroupTitltEntity(
    var text: String,
    var isShowAdd: Boolean
) : MultiItemEntity {


    /**
     * Matching compares text with getString results, so text must come from the same resources in
     * the current locale. Any text that is not light or wifi gets the fun message.
     */
    fun showQuestGroupDialog(mContext: Context) {

        var title: String = ""
        var msg: String = ""

        if (text == mContext.getString(R.string.basic_light)) { //灯
            title = mContext.getString(R.string.support_model)
            msg = ModelUtils.getLightModels().joinToString(
                "、"
            )
        } else if (text == mContext.getString(R.string.basic_wifi)) { // wifi
            title = mContext.getString(R.string.support_model)
            msg = ModelUtils.getWifiModels().joinToString(
                "、"
            )
        } else {//Fun
            title = mContext.getString(R.string.basic_fun)
            msg = mContext.getString(R.string.basic_fun_dialog_tip_)
        }

        val normalDialog = TipDialog.Builder(mContext)
        normalDialog.setTitle(title)
        normalDialog.setMessage(msg)
        normalDialog.setConfirmText(mContext.getString(R.string.tip_okk))
        // Without a cancel button and with setCancelable(false), the confirm button is the only
        // way out.
        normalDialog.setShowCancel(false)
        normalDialog.setCancelable(false)

        normalDialog.create().show()

    }

    /**
     * Defaults isShowAdd to true.
     */
    constructor(text: String) : this(text, true)

    fun titleText(context: Context): String {
        return text

    }

    override val itemType: Int get() {
        return 1
    }

    fun isTitle(): Boolean {
        return true;
    }

}
