/*
 * Entry screen with two rows that open MyIssueActivity for quick exchanges (type 0) or feedback
 * (type 1), each row with a "new" dot. The initial dot state comes from a MyIssumePointBean passed
 * in the pointBean extra. On later resumes, loadPoint fetches that state again with a get-view
 * command keyed by MAC and, when logged in, by email. Each dot is shown only when its status flag
 * is exactly false.
 */
package com.ai.ecolor.modules.mine

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.MyIssumePointBean
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import unnamed.ApiService
import unnamed.DeviceUtil
import unnamed.JsonBuilder
import unnamed.UserManager
import unnamed.Logger
import unnamed.SettingsStore

class MyIssueEntranceActivity : BaseActivity() {
    /**
     * Holds the latest dot state and is replaced on each successful loadPoint.
     */
    var pointBean: MyIssumePointBean? = null
    /**
     * Lets the first onResume pass without a request, so the intent extra supplies the first dots.
     */
    var skipFirstResume = true
    override fun getLayoutId(): Int {
        return R.layout.activity_myissue_entrance
    }

    override fun initView() {
        setTitle(getString((R.string.my_issue)))
        findViewById<RelativeLayout>(R.id.rl_quick_exchange).setOnClickListener {
            startActivity(Intent(this, MyIssueActivity::class.java).apply {
                putExtra("type", 0)
            })
        }
        findViewById<RelativeLayout>(R.id.rl_question_feedback).setOnClickListener {
            startActivity(Intent(this, MyIssueActivity::class.java).apply {
                putExtra("type", 1)
            })
        }

        // A missing or mis-typed extra is ignored, and the dots keep the visibility set in the
        // layout.
        try {
            pointBean = intent.getSerializableExtra("pointBean") as MyIssumePointBean?
            if (pointBean != null) {
                // false means unviewed and gives VISIBLE; true or null gives GONE.
                findViewById<View>(R.id.view_new).visibility = if (pointBean?.exchange_goods_status == false) View.VISIBLE else View.GONE
                findViewById<View>(R.id.view_new1).visibility = if (pointBean?.report_status == false) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
        }

    }

    override fun initListener() {
    }

    override fun loadData() {
    }

    private fun loadPoint() {
        val builder = JsonBuilder().apply {
            put("cmd", "get-view")
            put("mac", DeviceUtil.getMacAddress(this@MyIssueEntranceActivity))
            if (UserManager.instance.isLoggedIn()) {
                put("useremail", SettingsStore.getEmail(this@MyIssueEntranceActivity))
            }
        }
        ApiService.instance
                .viewReport(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), builder.build().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resp ->
                    if (resp.status == 200) {
                        // Null data keeps the previous bean and dots.
                        resp.data?.let {
                            pointBean = resp.data
                            findViewById<View>(R.id.view_new).visibility = if (pointBean?.exchange_goods_status == false) View.VISIBLE else View.GONE
                            findViewById<View>(R.id.view_new1).visibility = if (pointBean?.report_status == false) View.VISIBLE else View.GONE
                        }
                        Logger.d("getReportPoint", "MyIssueEntranceActivity 成功")
                    } else {
                        Logger.d("getReportPoint", "MyIssueEntranceActivity 失败")
                    }

                }, { throwable ->
                    Logger.d("getReportPoint", "MyIssueEntranceActivity throwable" + throwable.message)
                })

    }

    override fun onResume() {
        super.onResume()
        // Later resumes, such as returning from MyIssueActivity after viewing items, refresh the
        // dots from the server.
        if (skipFirstResume) {
            skipFirstResume = false
        } else {
            loadPoint()
        }
    }

    override fun onRelease() {
    }
}
