/*
 * Starts password recovery: the user types or picks an email, it is checked locally, and a
 * find-password request asks the server to send a code. On success ResetVerificationActivity opens
 * with the email, and this screen stays beneath it until ResetPasswordActivity closes it later. A
 * failure with error code 4008 reveals a hidden tip whose tail is a red clickable link to
 * RegisterEmailActivity. That link carries the typed email and finishes this screen. Other
 * failures only show a toast. The tip and its span are built once in initView.
 */
package com.ai.ecolor.modules.account

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.base.HttpObserver
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestSendEmail
import com.ai.ecolor.widget.UserContentEditView
import unnamed.ApiService
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.ToastUtil
import unnamed.EmailValidator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.schedulers.Schedulers

class ResetPasswordEmailActivity : BaseActivity() {


    override fun initView() {
        // The tip is the 4008 message, then a one-character full-width comma, then the register
        // prompt. The span offsets below depend on that comma being exactly one character.
        val tip = getString(R.string.http_status_code_4008) + "，" + getString(R.string.please_register)
        val spansTip = SpannableStringBuilder(tip)
        // The span starts just after the comma and ends at the end of the text. For a 10-character
        // message and a 4-character prompt the tip has 15 characters, and the span covers indices
        // 11 to 15, which is the prompt only.
        spansTip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Hides the tip before leaving, and forwards the typed email so registration
                // starts prefilled.
                findViewById<TextView>(R.id.email_tip).visibility = View.GONE
                val intent = Intent(this@ResetPasswordEmailActivity, RegisterEmailActivity::class.java)
                intent.putExtra("email", findViewById<UserContentEditView>(R.id.email_edit).getText())
                startActivity(intent)
                Navigator.getInstance().finishActivity(this@ResetPasswordEmailActivity)
            }

            override fun updateDrawState(ds: TextPaint) { // 重写此方法可设置样式
                // Red with no underline, in place of the default link colour and underline.
                ds.color = Color.RED
                ds.isUnderlineText = false
            }
        }, getString(R.string.http_status_code_4008).length + 1, getString(R.string.http_status_code_4008).length + 1
                + getString(R.string.please_register).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        findViewById<TextView>(R.id.email_tip).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.email_tip).text = spansTip
    }

    override fun loadData() {
        // Prefills the field only when an "email" extra exists; without one the field keeps its
        // initial state.
        intent.getStringExtra("email")?.apply {
            findViewById<UserContentEditView>(R.id.email_edit).setText(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_check_email

    override fun initListener() {
        findViewById<Button>(R.id.email_confirm_bt).setOnClickListener(::onConfirmClicked)
        findViewById<ImageView>(R.id.email_back).setOnClickListener(::onBackClicked)
        findViewById<UserContentEditView>(R.id.email_edit).setItemClickListener(object : UserContentEditView.ItemClickListener {
            override fun onEmailSelected(email: String) {
                // Picking a suggested email hides any earlier 4008 tip, since that tip referred to
                // the address typed before.
                findViewById<TextView>(R.id.email_tip).visibility = View.GONE
                findViewById<UserContentEditView>(R.id.email_edit).setText(email)
            }

        })
    }

    override fun onRelease() {
    }

    private fun onConfirmClicked(view: View) {
        // or is Kotlin's non-short-circuit boolean operator, so EmailValidator.isValid also runs
        // on empty text. Either condition alone blocks submission.
        if (findViewById<UserContentEditView>(R.id.email_edit).getText().isEmpty()
                or !EmailValidator.isValid(findViewById<UserContentEditView>(R.id.email_edit).getText())) {
            ToastUtil.show(this@ResetPasswordEmailActivity, getString(R.string.http_status_code_4001))
            return
        }
        submitEmail()
    }

    private fun submitEmail() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))
            ApiService.instance.sendEmail(RequestSendEmail().run {
                cmd = "find-password"
                email = findViewById<UserContentEditView>(R.id.email_edit).getText()
                this
            })
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<Any>() {
                        // This screen is not finished here, so pressing back on the code screen
                        // returns to it with the email still filled in.
                        override fun onSuccess(o: Any?) {
                            hideLoading()
                            val intent = Intent(this@ResetPasswordEmailActivity, ResetVerificationActivity::class.java)
                            intent.putExtra("email", findViewById<UserContentEditView>(R.id.email_edit).getText())
                            startActivity(intent)
                        }

                        override fun onFailure(throwable: Throwable?, errorCode: Int, errorMsg: String) {
                            hideLoading()
                            // Only errorCode 4008 shows the inline tip with its register link.
                            // Every other code leaves the tip as it was and shows a toast with the
                            // server message.
                            if (errorCode == 4008) {
                                findViewById<TextView>(R.id.email_tip).visibility = View.VISIBLE
                            } else {
                                ToastUtil.show(this@ResetPasswordEmailActivity, errorMsg)
                            }
                            throwable?.printStackTrace()
                        }
                    })
        } else {
            ToastUtil.show(this@ResetPasswordEmailActivity, getString(R.string.network_error))
        }
    }

    private fun onBackClicked(view: View) {
        Navigator.getInstance().finishCurrentActivity()
    }
}
