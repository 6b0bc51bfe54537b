/*
 * The first registration step takes an email address, prefilled from the "email" extra, and asks
 * the server through an "emailverification" request whether it can be used. Empty or malformed
 * input is stopped locally with the 4001 message. Success opens RegisterPasswordActivity and
 * passes the same email on. Code 4007 reveals a tip whose "please login" link closes this screen.
 * Typing or picking a suggested address hides the tip again.
 */
package com.ai.ecolor.modules.account

import android.content.Intent
import android.graphics.Color
import android.text.Editable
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
import com.ai.ecolor.net.bean.request.RequestCheckEmail
import com.ai.ecolor.widget.UserContentEditView

import unnamed.ApiService
import unnamed.EmailValidator
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.ToastUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.schedulers.Schedulers

class RegisterEmailActivity : BaseActivity() {
    
    private fun onNextClick(activity: RegisterEmailActivity, view: View) {
        activity.findViewById<TextView>(R.id.email_tip).visibility = View.GONE
        // `or` evaluates both sides, and an empty or an invalid address gets the same 4001 toast.
        if (activity.findViewById<UserContentEditView>(R.id.email_edit).getText().isEmpty() or !EmailValidator.isValid(activity.findViewById<UserContentEditView>(R.id.email_edit).getText())) {
            ToastUtil.show(activity, activity.getString(R.string.http_status_code_4001))
        } else {
            activity.submitEmail()
        }
    }

    override fun onRelease() {

    }

    override fun getLayoutId(): Int = R.layout.activity_check_email

    override fun initView() {
        // The tip is the 4007 message, a one-character separator, and then the login prompt.
        var tipStr = getString(R.string.http_status_code_4007) + "，" + getString(R.string.please_login)
        val tipStringBuilder = SpannableStringBuilder(tipStr)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.email_tip).visibility = View.GONE
                // Finishing this screen returns the user to the screen beneath it in the back
                // stack.
                Navigator.getInstance().finishActivity(this@RegisterEmailActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.RED
                ds.isUnderlineText = false
            }
        }

        // The span starts after the separator, hence the +1. For example, a 15-character message
        // and a 6-character prompt give the range [16, 22), so only the prompt is clickable.
        tipStringBuilder.setSpan(clickableSpan, getString(R.string.http_status_code_4007).length + 1, getString(R.string.http_status_code_4007).length + 1 + getString(R.string.please_login).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.email_tip).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.email_tip).text = tipStringBuilder

    }

    override fun initListener() {
        findViewById<Button>(R.id.email_confirm_bt).setOnClickListener { v -> onNextClick(this, v) }
        // Any edit hides the 4007 tip, so it never describes an address the user has since
        // changed. The other two callbacks do nothing.
        findViewById<UserContentEditView>(R.id.email_edit).setTextListener(object : UserContentEditView.TextChangedListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.email_tip).visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Choosing a suggested address fills the field and clears the tip, as typing does.
        findViewById<UserContentEditView>(R.id.email_edit).setItemClickListener(object : UserContentEditView.ItemClickListener {

            override fun onEmailSelected(email: String) {
                findViewById<TextView>(R.id.email_tip).visibility = View.GONE
                findViewById<UserContentEditView>(R.id.email_edit).setText(email)
            }
        })
        findViewById<ImageView>(R.id.email_back).setOnClickListener { v -> onBackClick(v) }
    }

    private fun onBackClick(v: View) {
        Navigator.getInstance().finishCurrentActivity()
    }

    override fun loadData() {
        val email = intent.getStringExtra("email")
        if (email != null) {
            findViewById<UserContentEditView>(R.id.email_edit).setText(email)
        }
    }

    fun submitEmail() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.tip_loading))

            val request = RequestCheckEmail()
            request.cmd = "emailverification"
            request.email = findViewById<UserContentEditView>(R.id.email_edit).getText()

            val provider = ApiService.instance
            // The request runs on the io scheduler and its callbacks run on the main thread.
            // bindUntilEvent(PAUSE) ends the subscription once this screen pauses.
            provider.verifyEmail(request)
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<Any>() {

                        override fun onFailure(e: Throwable?, code: Int, message: String) {
                            hideLoading()

                            when (code) {
                                // Code 4007 shows the inline tip with its login link instead of a
                                // toast.
                                4007 -> {
                                    findViewById<TextView>(R.id.email_tip).visibility = View.VISIBLE
                                }
                                else -> {
                                    ToastUtil.show(this@RegisterEmailActivity, message)
                                }
                            }

                            e?.printStackTrace()
                        }

                        override fun onSuccess(d: Any?) {
                            hideLoading()
                            val intent = Intent(this@RegisterEmailActivity, RegisterPasswordActivity::class.java)
                            // The email is read from the field at response time and passed as the
                            // "email" extra to the next registration step.
                            intent.putExtra("email", findViewById<UserContentEditView>(R.id.email_edit).getText())
                            startActivity(intent)
                        }

                    })
        } else {
            ToastUtil.show(this, getString(R.string.network_error))
        }
    }

}
