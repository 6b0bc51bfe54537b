/*
 * Runs the email sign-in screen, prefilling the stored email and checking the email and password
 * locally before it calls ApiService.login. A successful login saves the returned entity through
 * UserManager, sends a relation report, sets RESULT_OK and closes the screen. A server error with
 * code 4008 reveals a hidden tip whose register link opens RegisterEmailActivity. Other API errors
 * are shown as toasts. The soft keyboard drives a pair of animations that shrink the logo and lift
 * the form, and a tap outside the focused text field hides the keyboard.
 */
package com.ai.ecolor.modules.account

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.LoginEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestGetReport
import com.ai.ecolor.net.bean.request.RequestLogin
import com.ai.ecolor.widget.PasswordContentEditView
import com.ai.ecolor.widget.UserContentEditView

import unnamed.ApiException
import unnamed.ApiService
import unnamed.DeviceUtil
import unnamed.EmailValidator
import unnamed.DataAnalytics
import unnamed.KeyboardUtils
import unnamed.Logger
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.UserManager
import unnamed.bindToActivity
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.ToastUtil
import io.reactivex.rxjava3.functions.Consumer

class LoginActivity : BaseActivity() {


    override fun loadData() {
        // Prefills the email field with the address held in SettingsStore, so a returning user
        // only types the password.
        findViewById<UserContentEditView>(R.id.login_email_edit).setText(SettingsStore.getEmail(this))
    }

    override fun onRelease() {

    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        StatusBarUtil.fitStatusBar(applicationContext, findViewById<ImageView>(R.id.login_back))

        // A transparent highlight keeps the tapped register link from being painted with the
        // default link highlight behind it.
        findViewById<TextView>(R.id.login_tip).highlightColor = resources.getColor(android.R.color.transparent)
        // The 4008 message and the register prompt are joined with no separator, so the prompt
        // starts right where the message ends.
        var tipStr = getString(com.ai.lib.net.R.string.http_status_code_4008) + getString(R.string.please_register)
        val tipStringBuilder = SpannableStringBuilder(tipStr)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.login_tip).visibility = View.GONE
                DataAnalytics.reportEvent("User_Register")
                val intent = Intent(this@LoginActivity, RegisterEmailActivity::class.java)
                // The typed email goes under the "email" extra, which
                // RegisterEmailActivity.loadData reads to prefill its own field.
                intent.putExtra("email", findViewById<UserContentEditView>(R.id.login_email_edit).getText())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.RED
                ds.isUnderlineText = false
            }
        }

        // The span covers only the register prompt. For example, a 20-character message and an
        // 8-character prompt give the range [20, 28), so only the prompt is red and clickable.
        tipStringBuilder.setSpan(clickableSpan, getString(com.ai.lib.net.R.string.http_status_code_4008).length, getString(com.ai.lib.net.R.string.http_status_code_4008).length + getString(R.string.please_register).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // register link would do nothing.
        findViewById<TextView>(R.id.login_tip).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.login_tip).text = tipStringBuilder
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.login_back).setOnClickListener { v -> onBackClick(v) }
        findViewById<TextView>(R.id.login_forgot).setOnClickListener { v -> onForgotClick(this, v) }
        findViewById<Button>(R.id.login_bt).setOnClickListener { v -> handleLoginClick(this, v) }
        findViewById<Button>(R.id.register_bt).setOnClickListener { v -> handleRegisterClick(this, v) }


        // When the keyboard shows, the logo shrinks and the form moves up. When it hides, both
        // return to place and both fields lose focus, so no caret is left in a field with no
        // keyboard.
        KeyboardUtils.setKeyboardListener(this, object : KeyboardUtils.OnKeyboardChangeListener {

            override fun onKeyboardHide(keyboardHeight: Int) {
                animatePressUp(findViewById<ImageView>(R.id.login_logo), findViewById<ConstraintLayout>(R.id.login_content_layout))
                findViewById<UserContentEditView>(R.id.login_email_edit).clearContentFocus()
                findViewById<PasswordContentEditView>(R.id.login_password_edit).clearContentFocus()
            }

            override fun onKeyboardShow(keyboardHeight: Int) {
                animatePressDown(findViewById<ImageView>(R.id.login_logo), findViewById<ConstraintLayout>(R.id.login_content_layout))
            }
        })

        findViewById<UserContentEditView>(R.id.login_email_edit).setItemClickListener(object : UserContentEditView.ItemClickListener {

            // Picking a suggested address fills the field and hides any stale "account not found"
            // tip.
            override fun onEmailSelected(email: String) {
                findViewById<TextView>(R.id.login_tip).visibility = View.GONE
                findViewById<UserContentEditView>(R.id.login_email_edit).setText(email)
            }
        })
    }

    /**
     * On ACTION_DOWN, if the focused view is an EditText and the touch falls outside its bounds,
     * the keyboard is hidden, and the event is still passed to super. For any other action,
     * onTouchEvent runs when no child view handled the event.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchOutsideEditText(v, event)) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    val isFocus = v !== null
                    assert(isFocus)
                    hideKeyboard()
                }

            }
            return super.dispatchTouchEvent(event)
        }

        return if (super.dispatchTouchEvent(event)) true else onTouchEvent(event)
    }

    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The email field's window token stands for the whole window, so this hides the keyboard
        // whichever field has focus.
        imm.hideSoftInputFromWindow(findViewById<UserContentEditView>(R.id.login_email_edit).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Compares the touch point with the field's rectangle in window coordinates, using strict
     * bounds, so a touch exactly on an edge counts as outside. For example, a 600x120 field at
     * (40, 300) contains only touches with 40 < x < 640 and 300 < y < 420. A null or non-EditText
     * focus returns false, and the keyboard is left alone.
     */
    fun isTouchOutsideEditText(view: View?, ev: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val edittext_cord = intArrayOf(0, 0)

            val v = view as EditText?
            // 获取输入文本框当前的location位置
            v!!.getLocationInWindow(edittext_cord)
            val x = edittext_cord[0]
            val y = edittext_cord[1]
            val bottom = y + v!!.height
            val right = x + v!!.width

            return !(ev.x > x && ev.x < right && ev.y > y && ev.y < bottom)
        }

        return false
    }

    private fun onBackClick(v: View) {
        Navigator.getInstance().finishCurrentActivity()
    }

    private fun onForgotClick(activity: LoginActivity, view: View) {
        activity.findViewById<TextView>(R.id.login_tip).visibility = View.GONE
        val intent = Intent(activity, ResetPasswordEmailActivity::class.java)
        intent.putExtra("email", activity.findViewById<UserContentEditView>(R.id.login_email_edit).getText())
        activity.startActivity(intent)
    }

    /**
     * The checks run in order and only the first failure is shown: empty email, then an invalid
     * email, then a password shorter than 8 characters. The local checks reuse the server's 4001
     * and 4002 messages, and only input that passes all three reaches login().
     */
    private fun handleLoginClick(activity: LoginActivity, view: View) {
        activity.findViewById<TextView>(R.id.login_tip).visibility = View.GONE
        if (activity.findViewById<UserContentEditView>(R.id.login_email_edit).getText().isEmpty()) {
            ToastUtil.show(activity, activity.getString(R.string.account_field_is_required))
        } else if (!EmailValidator.isValid(activity.findViewById<UserContentEditView>(R.id.login_email_edit).getText())) {
            ToastUtil.show(activity, activity.getString(com.ai.lib.net.R.string.http_status_code_4001))
        } else if (activity.findViewById<PasswordContentEditView>(R.id.login_password_edit).text.length < 8) {
            ToastUtil.show(activity, activity.getString(com.ai.lib.net.R.string.http_status_code_4002))
        } else {
            activity.login()
        }
    }

    private fun handleRegisterClick(activity: LoginActivity, view: View) {
        activity.findViewById<TextView>(R.id.login_tip).visibility = View.GONE
        val intent = Intent(activity, RegisterEmailActivity::class.java)
        intent.putExtra("email", activity.findViewById<UserContentEditView>(R.id.login_email_edit).getText())
        startActivity(intent)
    }

    /**
     * When offline, only a toast is shown and no request is built. Otherwise the loading text is
     * shown, and the same text is passed to bindToActivity before the success and error consumers
     * are subscribed.
     */
    fun login() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(getString(R.string.logging_in))
            val request = RequestLogin()
            request.cmd = "login"
            request.email = findViewById<UserContentEditView>(R.id.login_email_edit).getText()
            request.password = findViewById<PasswordContentEditView>(R.id.login_password_edit).text

            val provider = ApiService.instance
            val observable = provider.login(request)
            val infoConsumer: Consumer<Resp<LoginEntity>> = Consumer { resp -> onLoginSuccess(this, resp) }
            val infoThrowableConsumer: Consumer<Throwable> = Consumer { throwable -> onLoginError(this, throwable) }
            observable.bindToActivity(this, this, getString(R.string.logging_in)).subscribe(infoConsumer, infoThrowableConsumer)
        } else {
            ToastUtil.show(this, getString(R.string.network_error))
        }
    }

    /**
     * The login entity is saved only when the response carries data, but the relation report,
     * RESULT_OK and finishing happen either way.
     */
    private fun onLoginSuccess(activity: LoginActivity, resp: Resp<LoginEntity>) {
        activity.hideLoading()
        DataAnalytics.reportEvent("User_Login")
        val data = resp.data as LoginEntity?
        if (data != null) {
            UserManager.instance.saveLogin(data)
        }
        // The relation report is sent without waiting for it; its outcome is only logged and does
        // not delay closing this screen.
        activity.relationReport()
        //返回登录成功

        activity.setResult(RESULT_OK)

        Navigator.getInstance().finishActivity(activity)

    }

    /**
     * Only an ApiException reaches the user. Code 4008 reveals the tip with the register link
     * instead of a toast, and any other throwable is only logged.
     */
    private fun onLoginError(activity: LoginActivity, e: Throwable) {
        Logger.error(e)
        activity.hideLoading()
        var apiException: ApiException? = null
        if (e is ApiException) {
            apiException = e
        }

        if (apiException != null) {
            if (apiException!!.code == 4008) {
                activity.findViewById<TextView>(R.id.login_tip).visibility = View.VISIBLE
            } else {
                ToastUtil.show(activity, apiException!!.message)
            }
        }
    }

    /**
     * Sends the email read from SettingsStore and the device MAC address under the
     * "relation-report" command. Passing null to bindToActivity means no loading text is supplied
     * for this call.
     */
    fun relationReport() {
        val request = RequestGetReport()
        request.cmd = "relation-report"
        val email = SettingsStore.getEmail(this)
        request.useremail = email
        request.mac = DeviceUtil.getMacAddress(this)
        val provider = ApiService.instance
        val observable = provider.relationReport(request)
        val infoConsumer: Consumer<Resp<Any>> = Consumer { resp -> onRelationReportResult(resp) }
        val infoThrowableConsumer: Consumer<Throwable> = Consumer { throwable -> onRelationReportError(throwable) }
        observable.bindToActivity(this, null, null).subscribe(infoConsumer, infoThrowableConsumer)
    }

    private fun onRelationReportResult(resp: Resp<Any>) {
        // Status 200 is logged as success and any other status as failure; neither case changes
        // the UI.
        if (resp.status == 200) {
            Logger.log("relationReprot", "relationReprot status=200")
        } else {
            Logger.log("relationReprot", "relationReprot 失败")
        }
    }

    private fun onRelationReportError(e: Throwable) {
        Logger.log("relationReprot", "throwable" + e.message)
    }

    /**
     * The logo fades, shrinks to 70% and rises by half its height over 800 ms. The alpha uses
     * three keyframes (1, 0.9, 0.9), so it reaches 0.9 halfway and holds there. The form rises by
     * the full logo height over 700 ms after a 100 ms delay, so both animations end together at
     * 800 ms. For example, a 200 px logo moves to translationY -100 while the form moves to -200.
     */
    fun animatePressDown(view: View, otherView: View) {
        val scaleAnimatorSet = AnimatorSet()
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.9f, 0.9f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f)
        val translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, -view.height / 2f)

        scaleAnimatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, translationYAnimator)
        scaleAnimatorSet.duration = 800
        scaleAnimatorSet.interpolator = DecelerateInterpolator()
        scaleAnimatorSet.start()

        val animatorSet = AnimatorSet()
        val translationAnimator = ObjectAnimator.ofFloat(otherView, "translationY", 0f, -view.height.toFloat())
        animatorSet.playTogether(translationAnimator)
        animatorSet.duration = 700
        animatorSet.startDelay = 100
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.start()
    }

    /**
     * Reverses animatePressDown. Here the logo waits 100 ms and the form starts at once, so both
     * end at 700 ms. Start values are fixed rather than read from the views, so reversing
     * mid-animation begins from the fully shrunk pose.
     */
    fun animatePressUp(view: View, otherView: View) {
        val scaleAnimatorSet = AnimatorSet()
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.9f, 1f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f)
        val translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", -view.height / 2f, 0f)

        scaleAnimatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, translationYAnimator)
        scaleAnimatorSet.duration = 700
        scaleAnimatorSet.interpolator = DecelerateInterpolator()
        scaleAnimatorSet.startDelay = 100
        scaleAnimatorSet.start()

        val animatorSet = AnimatorSet()
        val translationAnimator = ObjectAnimator.ofFloat(otherView, "translationY", -view.height.toFloat(), 0f)
        animatorSet.playTogether(translationAnimator)
        animatorSet.duration = 700
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.start()
    }


}
