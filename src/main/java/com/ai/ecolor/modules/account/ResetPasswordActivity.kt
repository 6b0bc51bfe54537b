/*
 * Lets a user choose a new password after an email code has been verified. The email and code
 * arrive as Intent extras and are sent together with the new password and its confirmation. The
 * confirm button runs the length and match checks, and then submitNewPassword posts a set-password
 * request. On success the verification screen, the email-entry screen and this one are all closed;
 * on failure the server message is shown and the user stays on this screen to retry.
 */
package com.ai.ecolor.modules.account

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.base.HttpObserver
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestResetPassword
import com.ai.ecolor.widget.PasswordContentEditView
import unnamed.ApiService
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.ToastUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.schedulers.Schedulers

class ResetPasswordActivity : BaseActivity() {


    override fun initView() {
    }

    override fun loadData() {
    }

    /**
     * Shares activity_reset_password and its view ids with RegisterPasswordActivity and
     * SetPasswordActivity.
     */
    override fun getLayoutId(): Int = R.layout.activity_reset_password

    override fun initListener() {
        findViewById<Button>(R.id.reset_password_confirm_bt).setOnClickListener(::onConfirmClicked)
        findViewById<ImageView>(R.id.reset_password_back).setOnClickListener(::onBackClicked)
    }

    override fun onRelease() {
    }

    private fun onConfirmClicked(view: View) {
        // Eight characters is the minimum, so a 7-character entry is stopped here with a toast.
        if (findViewById<PasswordContentEditView>(R.id.reset_password_edit).text.length < 8) {
            ToastUtil.show(this@ResetPasswordActivity, getString(R.string.password_least_charcters))
            return
        }

        // Both fields must be equal by equals, and a mismatch stops before any network call.
        if (findViewById<PasswordContentEditView>(R.id.reset_password_edit).text != findViewById<PasswordContentEditView>(R.id.reset_confirm_password_edit).text) {
            ToastUtil.show(this@ResetPasswordActivity, getString(R.string.http_status_code_4004))
            return
        }

        submitNewPassword()
    }

    private fun submitNewPassword() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))
            // The request is bound to ActivityEvent.PAUSE, so results are no longer delivered once
            // the activity pauses.
            ApiService.instance.resetPassword(RequestResetPassword().run {
                cmd = "set-password"
                // Both extras are put into the Intent by ResetVerificationActivity. getStringExtra
                // returns null if one is missing, and the request is then sent with that null.
                email = intent.getStringExtra("email")
                password = findViewById<PasswordContentEditView>(R.id.reset_password_edit).text
                confirmpassword = findViewById<PasswordContentEditView>(R.id.reset_confirm_password_edit).text
                code = intent.getStringExtra("code")
                this
            }).compose(bindUntilEvent(ActivityEvent.PAUSE)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSuccess(`object`: Any?) {
                        hideLoading()
                        // finishActivities closes every instance of each class, so no earlier step
                        // is left behind even if the user went through it more than once.
                        Navigator.getInstance().finishActivities(ResetVerificationActivity::class.java)
                        Navigator.getInstance().finishActivities(ResetPasswordEmailActivity::class.java)
                        Navigator.getInstance().finishActivity(this@ResetPasswordActivity)
                    }

                    override fun onFailure(throwable: Throwable?, errorCode: Int, errorMsg: String) {
                        hideLoading()
                        ToastUtil.show(this@ResetPasswordActivity, errorMsg)
                        throwable?.printStackTrace()
                    }
                })
        } else {
            ToastUtil.show(this@ResetPasswordActivity, getString(R.string.network_error))
        }
    }

    private fun onBackClicked(view: View) {
        Navigator.getInstance().finishCurrentActivity()
    }
}
