/*
 * Finishes sign-up: the user picks and confirms a password for the address passed in the "email"
 * extra, and the app then registers and logs in with the same credentials. The confirm button runs
 * the local length and match checks first, and only then does register run. register chains the
 * register call into a login call with flatMap, so one observer handles both results. On success
 * the login entity is saved, a relation-report request is sent without waiting for it, and the
 * earlier login and email-entry screens are closed along with this one.
 */
package com.ai.ecolor.modules.account

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.LoginEntity
import com.ai.ecolor.net.bean.base.HttpObserver
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestGetReport
import com.ai.ecolor.net.bean.request.RequestLogin
import com.ai.ecolor.net.bean.request.RequestRegister
import com.ai.ecolor.widget.PasswordContentEditView
import unnamed.ApiService
import unnamed.DeviceUtil
import unnamed.Logger
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UserManager
import unnamed.bindToActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.core.Observable
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.schedulers.Schedulers

class RegisterPasswordActivity : BaseActivity() {

    /**
     * Holds the address being registered and is sent by both the register and login requests; it
     * is assigned in loadData, and lateinit throws if it is read before then.
     */
    private lateinit var mEmail: String

    override fun initView() {
    }

    override fun loadData() {
        // !! throws if the launching Intent has no "email" extra, so every caller must supply it.
        mEmail = intent.getStringExtra("email")!!
    }

    /**
     * Reuses the reset-password layout, which is why the view ids carry reset_ prefixes;
     * ResetPasswordActivity and SetPasswordActivity use the same layout.
     */
    override fun getLayoutId(): Int = R.layout.activity_reset_password

    override fun initListener() {
        findViewById<Button>(R.id.reset_password_confirm_bt).setOnClickListener(::onConfirmClicked)
        findViewById<ImageView>(R.id.reset_password_back).setOnClickListener(::onBackClicked)
    }

    override fun onRelease() {
    }

    private fun onConfirmClicked(view: View) {
        // Passwords shorter than 8 characters are refused: a 7-character entry shows the toast and
        // returns, while an 8-character entry goes on to the match check.
        if (findViewById<PasswordContentEditView>(R.id.reset_password_edit).text.length < 8) {
            ToastUtil.show(this@RegisterPasswordActivity, getString(R.string.password_least_charcters))
            return
        }

        // Kotlin != calls equals, so both fields must hold exactly the same text; this check runs
        // only after the length check has passed.
        if (findViewById<PasswordContentEditView>(R.id.reset_password_edit).text != findViewById<PasswordContentEditView>(R.id.reset_confirm_password_edit).text) {
            ToastUtil.show(this@RegisterPasswordActivity, getString(R.string.http_status_code_4004))
            return
        }

        register()
    }

    private fun register() {
        // Without a connection nothing is sent and only a toast appears. With one, the loading
        // indicator shown here is hidden only in onSuccess or onFailure.
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))
            ApiService.instance.register(RequestRegister().run {
                cmd = "register"
                email = mEmail
                password = findViewById<PasswordContentEditView>(R.id.reset_password_edit).text
                confirmpassword = findViewById<PasswordContentEditView>(R.id.reset_confirm_password_edit).text
                // bindUntilEvent(PAUSE) from RxLifecycle ends the chain when the activity pauses,
                // so leaving the screen mid-request stops delivery to the observer.
                this
            }).compose(bindUntilEvent(ActivityEvent.PAUSE)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap {
                    // Only status 200 goes on to login. Any other status becomes an error whose
                    // message is the status text (500 becomes Throwable("500")), and it reaches
                    // onFailure instead.
                    if (it.status == 200) {
                        ApiService.instance.login(RequestLogin().run {
                            cmd = "login"
                            email = mEmail
                            password = findViewById<PasswordContentEditView>(R.id.reset_password_edit).text
                            this
                        })
                    } else Observable.error<Resp<LoginEntity>>(Throwable("${it.status}"))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginEntity>() {
                    override fun onSuccess(bean: LoginEntity?) {
                        hideLoading()
                        bean?.apply {
                            UserManager.instance.saveLogin(this)
                        }
                        // Runs whether or not bean was null. Its own result is only logged, so it
                        // never holds back the screen closing that follows.
                        relationReprot()
                        // finishActivities closes every open instance of each class before this
                        // screen finishes, so back does not lead into the sign-in flow again.
                        Navigator.getInstance().finishActivities(LoginActivity::class.java)
                        Navigator.getInstance().finishActivities(RegisterEmailActivity::class.java)
                        Navigator.getInstance().finishActivity(this@RegisterPasswordActivity)
                    }

                    override fun onFailure(throwable: Throwable?, errorCode: Int, errorMsg: String) {
                        hideLoading()
                        ToastUtil.show(this@RegisterPasswordActivity, errorMsg)
                        throwable?.printStackTrace()
                    }
                })
        } else {
            ToastUtil.show(this@RegisterPasswordActivity, getString(R.string.network_error))
        }
    }

    private fun relationReprot() {
        val requestReport = RequestGetReport()
        requestReport.cmd = "relation-report"
        requestReport.useremail = SettingsStore.getEmail(this)
        requestReport.mac = DeviceUtil.getMacAddress(this)
        // Sends the email from SettingsStore with this device's MAC address. Success, a non-200
        // status and errors are only logged, and nothing is shown to the user.
        ApiService.instance.relationReport(requestReport).bindToActivity(
            this,
            null,
            null)
            .subscribe(Consumer<Resp<Any>> {
                if (it.status == 200) {
                    Logger.log("relationReprot", "relationReprot status=200")
                } else {
                    Logger.log("relationReprot", "relationReprot 失败")
                }
            }, Consumer<Throwable> {
                Logger.log("relationReprot", "throwable${it.message}")
            })
    }

    private fun onBackClicked(view: View) {
        Navigator.getInstance().finishCurrentActivity()
    }
}
