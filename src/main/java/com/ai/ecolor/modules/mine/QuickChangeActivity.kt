/*
 * Collects an order number and an email for a quick exchange, filling in the email for logged-in
 * users, then hands both to FeedbackActivity and closes itself. Checks run in order (order number
 * present, email present, email valid), and the first failure stops with a toast.
 */
package com.ai.ecolor.modules.mine

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import unnamed.EmailValidator
import unnamed.UserManager
import unnamed.SettingsStore
import unnamed.ToastUtil

class QuickChangeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_quick_change
    }

    override fun initView() {
        setTitle(getString(R.string.fast_exchange))

        if (UserManager.instance.isLoggedIn()) {
            var email = SettingsStore.getEmail(this@QuickChangeActivity)
            findViewById<EditText>(R.id.et_email).setText(email)
        }

        findViewById<ImageView>(R.id.iv_commit).setOnClickListener {
            // The checks use trimmed text, but the extras below send the raw field text.
            if (findViewById<EditText>(R.id.et_ordernum).text.toString().trim() == "") {
                ToastUtil.show(this@QuickChangeActivity, "Commit failure,Please enter order number.")
                return@setOnClickListener
            }
            // A blank email and a malformed email show the same message.
            if (findViewById<EditText>(R.id.et_email).text.toString().trim() == "") {
                ToastUtil.show(this@QuickChangeActivity, getString(R.string.http_status_code_4001))
                return@setOnClickListener
            }

            if (!EmailValidator.isValid(findViewById<EditText>(R.id.et_email).text.toString().trim())) {
                ToastUtil.show(this@QuickChangeActivity, getString(R.string.http_status_code_4001))
                return@setOnClickListener
            }
            startActivity(Intent(this@QuickChangeActivity, FeedbackActivity::class.java).apply {
                putExtra("type", 0)
                putExtra("ordernum", findViewById<EditText>(R.id.et_ordernum).text.toString())
                putExtra("email", findViewById<EditText>(R.id.et_email).text.toString())
            })
            // Finishing removes this form from the back stack, so going back from FeedbackActivity
            // skips it.
            finish()
        }
    }

    override fun initListener() {}
    override fun loadData() {}
    override fun onRelease() {
    }
}
