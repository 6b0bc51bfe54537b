/*
 * Shows the signed-in user's stored head icon and name, opens the message list, and on every
 * resume asks the server whether a message is unread so it can show or hide a dot. start first
 * checks sign-in through UserManager and opens this screen only when that check passes.
 */
package com.ai.ecolor.modules.community

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import unnamed.ApiService
import unnamed.ImageLoader
import unnamed.ImageScaleType
import unnamed.Logger
import unnamed.SettingsStore
import unnamed.UserManager
import unnamed.bindToActivity

/**
 * The personal centre behind the community's head icon: the signed-in user's head and name, and the
 * entry to the community messages, with a red dot while an unread message exists.
 */
class PersonalCenterActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            // Messages belong to an account, so the centre opens only once the user is signed in.
            UserManager.instance.check(context) {
                // When the check gives false, nothing opens.
                if (it) context.startActivity(Intent(context, PersonalCenterActivity::class.java))
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_personal_center

    override fun initView() {
        setTitle(getString(R.string.personal_center))
        ImageLoader.load(
            this, findViewById<ImageView>(R.id.ivHead), SettingsStore.getHeadIcon(this),
            ImageScaleType.CIRCLECROP, 0, R.mipmap.icon_user_head, R.mipmap.icon_user_head
        )
        // The head icon and name come from SettingsStore and are read once when the view is built,
        // so a change made elsewhere shows only after the screen is opened again.
        findViewById<TextView>(R.id.tvName).text = SettingsStore.getDisplayName(this)
    }

    override fun initListener() {
        findViewById<View>(R.id.clMsg).setOnClickListener { MsgListActivity.start(this) }
    }

    override fun loadData() {}

    /**
     * The dot shows only when is_view is false; missing data or a null flag hides it, and a failed
     * request is only logged and leaves the dot as it was.
     */
    override fun onResume() {
        super.onResume()
        // Reading the messages marks them viewed, so the dot is asked for again on each return.
        ApiService.instance.getMessageStatus().bindToActivity(this).subscribe({ resp ->
            findViewById<View>(R.id.vPoint).visibility = if (resp.data?.is_view == false) View.VISIBLE else View.GONE
        }, { Logger.e(it) })
    }

    override fun onRelease() {}
}
