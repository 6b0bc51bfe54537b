/*
 * Message row that shows up to four pictures from the message's to.picture_url after OtherHolder
 * has bound the shared avatar and text fields.
 */
package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.ai.ecolor.R
import com.ai.ecolor.net.community.bean.CommunityMessage

/**
 * @desc：图片
 */
class ImageTextHolder(view: View) : OtherHolder(view) {
    private var imageOne: ImageView? = view.findViewById(R.id.ivOne)
    private var imageTwo: ImageView? = view.findViewById(R.id.ivTwo)
    private var imageThree: ImageView? = view.findViewById(R.id.ivThree)
    private var imageFour: ImageView? = view.findViewById(R.id.ivFour)
    private var imageGroup: Group? = view.findViewById(R.id.gImages)

    override fun bind(message: CommunityMessage) {
        super.bind(message)
        bindImages(message.to?.picture_url, false)
    }

    private fun bindImages(list: List<String>?, video: Boolean) {
        val b1 = loadBitmapForpic(imageOne, list?.getOrNull(0), video)
        val b2 = loadBitmapForpic(imageTwo, list?.getOrNull(1), video)
        val b3 = loadBitmapForpic(imageThree, list?.getOrNull(2), video)
        val b4 = loadBitmapForpic(imageFour, list?.getOrNull(3), video)
        // Each call returns 1 if it loaded a URL and 0 if its slot was empty, so the or is 1 when
        // any slot has a picture. For example, two URLs give 1,1,0,0, which yields 1 and shows the
        // group. A null or empty list gives 0 and hides the group. Entries past the fourth are
        // never shown.
        val b5 = b1 or b2 or b3 or b4
        imageGroup?.visibility = if (b5 == 1) View.VISIBLE else View.GONE
    }
}
