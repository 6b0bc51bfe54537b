/*
 * Changes the password of a logged-in user: the new password and its confirmation are checked
 * locally, then sent with the stored token. On success UserManager.logout runs, LoginActivity
 * opens, and PasswordCheckActivity, AccountCenterActivity and this screen are closed. A failure
 * with error code 4106 runs the same logout and closing but opens no login screen. Every failure,
 * 4106 included, also shows the server message.
 */
package com.ai.ecolor.modules.account

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.base.HttpObserver
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestSetPassword
import com.ai.ecolor.widget.PasswordContentEditView
import unnamed.ApiService
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UserManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.schedulers.Schedulers

class SetPasswordActivity : BaseActivity() {


    override fun initView() {
    }

    override fun loadData() {
    }

    /**
     * Same layout and view ids as the other password screens; only the strings and the request
     * differ.
     */
    override fun getLayoutId(): Int = R.layout.activity_reset_password

    override fun initListener() {
        findViewById<Button>(R.id.reset_password_confirm_bt).setOnClickListener(::onConfirmClicked)
        findViewById<ImageView>(R.id.reset_password_back).setOnClickListener(::onBackClicked)
    }

    override fun onRelease() {
    }

    private fun onConfirmClicked(view: View) {
        // Entries below 8 characters are refused here with the http_status_code_4002 string,
        // whereas the other password screens use password_least_charcters.
        if (findViewById<PasswordContentEditView>(R.id.reset_password_edit).text.length < 8) {
            ToastUtil.show(this@SetPasswordActivity, getString(R.string.http_status_code_4002))
            return
        }

        // The fields are compared by equals, and the request is built only after both checks pass.
        if (findViewById<PasswordContentEditView>(R.id.reset_password_edit).text != findViewById<PasswordContentEditView>(R.id.reset_confirm_password_edit).text) {
            ToastUtil.show(this@SetPasswordActivity, getString(R.string.http_status_code_4004))
            return
        }

        submitPassword()
    }

    private fun submitPassword() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))
            ApiService.instance.changePassword(RequestSetPassword().run {
                cmd = "check-password"
                // The user is identified by the token from SettingsStore; this request carries no
                // email.
                token = SettingsStore.getToken(this@SetPasswordActivity)
                password = findViewById<PasswordContentEditView>(R.id.reset_password_edit).text
                confirmpassword = findViewById<PasswordContentEditView>(R.id.reset_confirm_password_edit).text
                this
            }).compose(bindUntilEvent(ActivityEvent.PAUSE)).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSuccess(`object`: Any?) {
                            hideLoading()
                            // logout is called before LoginActivity starts, and the account
                            // screens are closed afterwards so back does not return to them.
                            UserManager.instance.logout()
                            val intent = Intent(this@SetPasswordActivity, LoginActivity::class.java)
                            startActivity(intent)
                            Navigator.getInstance().finishActivities(PasswordCheckActivity::class.java)
                            Navigator.getInstance().finishActivities(AccountCenterActivity::class.java)
                            Navigator.getInstance().finishActivity(this@SetPasswordActivity)
                        }

                        override fun onFailure(throwable: Throwable?, errorCode: Int, errorMsg: String) {
                            hideLoading()
                            // For 4106 the same logout and screen closing as on success run, but
                            // LoginActivity is not started; the toast below still appears.
                            if(errorCode == 4106){
                                UserManager.instance.logout()
                                Navigator.getInstance().finishActivities(PasswordCheckActivity::class.java)
                                Navigator.getInstance().finishActivities(AccountCenterActivity::class.java)
                                Navigator.getInstance().finishActivity(this@SetPasswordActivity)
                            }
                            // Shown for every failure code, including after the 4106 branch has
                            // closed the screens.
                            ToastUtil.show(this@SetPasswordActivity, errorMsg)
                            throwable?.printStackTrace()
                        }
                    })
        } else {
            ToastUtil.show(this@SetPasswordActivity, getString(R.string.network_error))
        }
    }

    private fun onBackClicked(view: View) {
        Navigator.getInstance().finishCurrentActivity()
    }
}
