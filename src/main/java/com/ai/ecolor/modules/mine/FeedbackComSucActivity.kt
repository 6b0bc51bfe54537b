/*
 * Shows a screen whose title depends on the "type" extra. For users who are not logged in it
 * offers a button that opens LoginActivity and closes this screen; for logged-in users rl_root is
 * hidden.
 */
package com.ai.ecolor.modules.mine

import android.content.Intent
import android.view.View

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.account.LoginActivity

import kotlinx.android.synthetic.main.activity_feedbackcomsuc.*

import unnamed.UserManager

class FeedbackComSucActivity : BaseActivity() {

    private var type: Int? = 0
    private var typeFastExchange = 0
    private val typeFeedback = 1


    fun openLogin(view: View) {
        startActivityForResult(Intent(this, LoginActivity::class.java), 1)
        finish()

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_feedbackcomsuc
    }

    override fun onRelease() {

    }

    override fun initView() {
        if (UserManager.instance.isLoggedIn()) {
            rl_root.visibility = View.GONE
        }
        btn_loginsync.setOnClickListener { openLogin(it) }
    }

    override fun initListener() {


    }

    override fun loadData() {

        // A missing extra reads as 0, which matches the fast-exchange value. A value of 1 gives
        // the feedback title, and any other number leaves the title unset.
        type = intent.getIntExtra("type", 0)
        if (type == typeFastExchange) {
            setTitle(getString(R.string.fast_exchange))
        } else if (type == typeFeedback) {
            setTitle(getString(R.string.feedback))
        }
    }
}
