/*
 * Verifies the current password before the user may set a new one. A password passed in the
 * "password" extra prefills the field. Confirming requires at least 8 characters, then sends a
 * "verify-password" request with the stored token. Success opens SetPasswordActivity. Code 4106
 * logs the user out and closes the account screens, code 4009 shows an inline tip, and any other
 * failure shows the server message.
 */
package com.ai.ecolor.modules.account

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.base.HttpObserver
import com.ai.ecolor.net.bean.request.RequestCheckPassword
import com.ai.ecolor.widget.PasswordContentEditView

import unnamed.ApiService
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.ToastUtil
import unnamed.UserManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.schedulers.Schedulers

class PasswordCheckActivity : BaseActivity() {

    override fun onRelease() {

    }

    override fun initListener() {
        findViewById<Button>(R.id.password_confirm_bt).setOnClickListener { v -> onConfirmClick(this, v) }
        findViewById<ImageView>(R.id.password_back).setOnClickListener { v -> onBackClick(v) }
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById<ImageView>(R.id.password_back))
        findViewById<TextView>(R.id.password_text).setText(getString(R.string.please_enter_old_password))
    }

    override fun loadData() {
        // The extra is optional; without it the field is left as the layout provides it.
        val password = intent.getStringExtra("password")
        if (password != null) {
            findViewById<PasswordContentEditView>(R.id.password_edit).text = password
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_check_password

    private fun onBackClick(v: View) {
        Navigator.getInstance().finishCurrentActivity()
    }


    private fun onConfirmClick(activity: PasswordCheckActivity, view: View) {
        // The tip is hidden on each attempt, so an earlier wrong-password message does not outlive
        // a new try.
        activity.findViewById<TextView>(R.id.password_tip).visibility = View.GONE
        if (activity.findViewById<PasswordContentEditView>(R.id.password_edit).text.length < 8) {
            ToastUtil.show(activity, activity.getString(R.string.password_least_charcters))
            return
        }
        activity.submitPassword()
    }

    fun submitPassword() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))

            val request = RequestCheckPassword()
            request.cmd = "verify-password"
            request.password = findViewById<PasswordContentEditView>(R.id.password_edit).text
            request.token = SettingsStore.getToken(this)

            val provider = ApiService.instance
            // The request runs on the io scheduler and its callbacks run on the main thread.
            // bindUntilEvent(PAUSE) ends the subscription once this screen pauses.
            provider.verifyPassword(request)
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<Any>() {

                        override fun onFailure(e: Throwable?, code: Int, message: String) {
                            hideLoading()

                            when (code) {
                                4106 -> {
                                    // Code 4106 logs the user out, closes every
                                    // AccountCenterActivity and then this screen, and leaves no
                                    // account page open.
                                    UserManager.instance.logout()

                                    Navigator.getInstance().finishActivities(AccountCenterActivity::class.java)
                                    Navigator.getInstance().finishActivity(this@PasswordCheckActivity)

                                }

                                4009 -> {
                                    // Code 4009 is shown inline in the tip rather than as a toast,
                                    // so it stays visible until the next confirm.
                                    findViewById<TextView>(R.id.password_tip).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.password_tip).text = getString(R.string.http_status_code_4009)
                                }
                                else -> {
                                    ToastUtil.show(this@PasswordCheckActivity, message)
                                }
                            }

                            e?.printStackTrace()
                        }

                        // Success opens SetPasswordActivity without passing any data and keeps
                        // this screen in the back stack.
                        override fun onSuccess(d: Any?) {
                            hideLoading()
                            val intent = Intent(this@PasswordCheckActivity, SetPasswordActivity::class.java)
                            startActivity(intent)
                        }
                    })
        } else {
            ToastUtil.show(this, getString(R.string.network_error))
        }
    }
}
