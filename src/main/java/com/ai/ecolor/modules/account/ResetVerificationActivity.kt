/*
 * Second step of password recovery: the user types the code emailed to the address from the
 * "email" extra, and a complete code is checked with the server before moving on. A CountDownTimer
 * drives the resend control. loadData disables it and starts the count, each tick rewrites its
 * label with the seconds left, and onFinish re-enables it. Resending posts the same find-password
 * request as ResetPasswordEmailActivity and restarts the count on success. A verified code is
 * passed with the email to ResetPasswordActivity, and this screen stays open until that one
 * finishes it.
 */
package com.ai.ecolor.modules.account

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.base.HttpObserver
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestCheckVerification
import com.ai.ecolor.net.bean.request.RequestSendEmail
import com.ai.ecolor.widget.vercode.VerificationCodeEditText
import unnamed.ApiService
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.ToastUtil
import unnamed.VerificationCodeInput
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.schedulers.Schedulers

class ResetVerificationActivity : BaseActivity() {


    /**
     * Empty until loadData copies the extra in; verifyCode and resendCode both send this value.
     */
    private var email = ""
    override fun initView() {
    }

    override fun loadData() {
        // !! throws if the Intent has no "email" extra; ResetPasswordEmailActivity always supplies
        // one.
        email = intent.getStringExtra("email")!!
        findViewById<TextView>(R.id.reset_verification_resend).isEnabled = false
        // The control is disabled before the timer starts, so resending stays off for the whole
        // first countdown after the code email was sent.
        resendTimer.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel stops further ticks, and onFinish is then called directly to set the control's
        // enabled state and text.
        resendTimer.cancel()
        resendTimer.onFinish()
    }

    /**
     * 3 × 60 × 1000 = 180000 ms, which is three minutes. It is declared above resendTimer because
     * property initializers run in order; placed after it, the timer would be built with 0.
     */
    private val resendCountdownMillis: Long = 3 * 60 * 1000.toLong()
    /**
     * Created with the activity but idle until start is called; each start counts down from the
     * full 180000 ms in steps of 1000 ms.
     */
    private var resendTimer = object : CountDownTimer(resendCountdownMillis, 1000.toLong()) {
        // second holds the milliseconds remaining, and integer division turns them into whole
        // seconds, so 179400 ms shows as 179.
        override fun onTick(second: Long) {
            findViewById<TextView>(R.id.reset_verification_resend).text = getString(R.string.get_num_after_second, (second / 1000).toString() + "")
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.reset_verification_resend).isEnabled = true
            findViewById<TextView>(R.id.reset_verification_resend).text = getString(R.string.resend)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_reset_verification

    override fun initListener() {
        findViewById<TextView>(R.id.reset_verification_resend).setOnClickListener(::onResendClicked)
        findViewById<ImageView>(R.id.reset_verification_back).setOnClickListener(::onBackClicked)
        findViewById<VerificationCodeEditText>(R.id.reset_verification_edit).setOnVerificationCodeChangedListener(object : VerificationCodeInput.OnVerificationCodeChangedListener {
            // Fires once every code digit has been entered, so no confirm button is needed.
            override fun onCodeComplete(s: CharSequence) {
                verifyCode()
            }

            override fun onCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onRelease() {
    }

    private fun verifyCode() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))
            ApiService.instance.verifyCode(RequestCheckVerification().run {
                cmd = "verify-code"
                this.email = this@ResetVerificationActivity.email
                // The code is read from the field when the request is built, and read again on
                // success to forward it.
                this.code = findViewById<VerificationCodeEditText>(R.id.reset_verification_edit).text.toString()
                this
            }).compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSuccess(`object`: Any?) {
                            hideLoading()
                            // The email and verified code are passed as extras because
                            // ResetPasswordActivity sends both with the new password.
                            val intent = Intent(this@ResetVerificationActivity, ResetPasswordActivity::class.java)
                            intent.putExtra("email", email)
                            intent.putExtra("code", findViewById<VerificationCodeEditText>(R.id.reset_verification_edit).text.toString())
                            startActivity(intent)
                        }

                        override fun onFailure(throwable: Throwable?, errorCode: Int, errorMsg: String) {
                            hideLoading()
                            ToastUtil.show(this@ResetVerificationActivity, errorMsg)
                            throwable?.printStackTrace()
                        }
                    })
        } else {
            ToastUtil.show(this@ResetVerificationActivity, getString(R.string.network_error))
        }
    }

    private fun onResendClicked(view: View) {
        // Disabled before the request; a failed request re-enables it, otherwise the timer's
        // onFinish does.
        findViewById<TextView>(R.id.reset_verification_resend).isEnabled = false
        resendCode()
    }


    private fun resendCode() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))
            ApiService.instance.sendEmail(RequestSendEmail().run {
                cmd = "find-password"
                this.email = this@ResetVerificationActivity.email
                this
            }).compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSuccess(`object`: Any?) {
                            hideLoading()
                            // Restarts the three-minute count. The control stays disabled from
                            // onResendClicked until this timer's onFinish runs.
                            resendTimer.start()
                        }

                        override fun onFailure(throwable: Throwable?, errorCode: Int, errorMsg: String) {
                            hideLoading()
                            // A failed resend re-enables the control at once, so the user can
                            // retry without waiting for the count.
                            findViewById<TextView>(R.id.reset_verification_resend).isEnabled = true
                            ToastUtil.show(this@ResetVerificationActivity, errorMsg)
                            throwable?.printStackTrace()
                        }
                    })
        } else {
            ToastUtil.show(this@ResetVerificationActivity, getString(R.string.network_error))
            // Offline no request is made, so the control disabled in onResendClicked is turned
            // back on here.
            findViewById<TextView>(R.id.reset_verification_resend).isEnabled = true
        }
    }

    private fun onBackClicked(view: View) {
        Navigator.getInstance().finishCurrentActivity()
    }
}
