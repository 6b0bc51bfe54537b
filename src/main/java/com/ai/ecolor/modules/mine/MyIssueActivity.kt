/*
 * Lists the user's quick-exchange or feedback reports, chosen by the "type" extra, and opens each
 * one in FeedbackActivity. loadData posts a get-report JSON command keyed by device MAC, plus the
 * stored email when logged in. It refills the shared issues list that the adapter renders, and it
 * switches the empty-state and no-network views. Tapping an item first fires change-report-status
 * to mark it viewed, then opens the detail screen. Guests see a login footer, which is removed
 * when they return from LoginActivity logged in, followed by a reload.
 */
package com.ai.ecolor.modules.mine

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.adapter.MyIssueAdapter
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.account.LoginActivity
import com.ai.ecolor.net.bean.MyIssueEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.ApiService
import unnamed.DeviceUtil
import unnamed.JsonBuilder
import unnamed.UserManager
import unnamed.Logger
import unnamed.NetworkUtil
import unnamed.bindToActivity
import unnamed.SettingsStore

class MyIssueActivity : BaseActivity() {

    /**
     * Inflated once and reused, so the same view instance can be added as a footer and later
     * removed by reference in onActivityResult.
     */
    private val footView by lazy {
        layoutInflater.inflate(R.layout.activity_myissue_footview, null, false)
    }
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place and then
     * redrawn with notifyDataSetChanged.
     */
    private val issues = mutableListOf<MyIssueEntity>()
    var adapter: MyIssueAdapter? = null
    /**
     * A missing extra defaults to 0 (quick exchange), and MyIssueEntranceActivity sends 1 for
     * feedback.
     */
    var type: Int? = 0
    /**
     * Also passed to FeedbackActivity as its title extra.
     */
    private var title: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_myissue
    }

    override fun initView() {

        type = intent.getIntExtra("type", 0)

        // Any value other than 0 gets the feedback title: type 1 gives feedback, and type 0 gives
        // fast exchange.
        if (type == null || type != 0) {
            title = getString(R.string.feedback)
            setTitle(title)
        } else {
            title = getString(R.string.fast_exchange)
            setTitle(title)
        }

        adapter = MyIssueAdapter(this, issues, R.layout.item_myissue)
        adapter?.listener = object : MyIssueAdapter.IssueClickListener {
            override fun onIssueClick(item: MyIssueEntity) {
                // Fired without waiting for its result, so the detail screen opens even if marking
                // the item as viewed fails.
                changeReportStatus(item)
                startActivity(Intent(this@MyIssueActivity, FeedbackActivity::class.java).apply {
                    putExtra("type", 2)
                    putExtra("title", title)
                    putExtra("data", item)
                    putExtra("status", item.status)
                })
                return
            }
        }

        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Request code 1 is the value onActivityResult checks to detect a return from login.
        footView.findViewById<Button>(R.id.btn_loginsync).setOnClickListener {
            startActivityForResult(Intent(this, LoginActivity::class.java), 1)
        }
        // Retry from the no-network view re-runs the same request.
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener { loadData() }
    }

    override fun initListener() {

    }

    override fun loadData() {
        // Only type 1 maps to report; 0 and any other value query exchange_goods.
        val reportType = if (type == 1) {
            "report"
        } else {
            "exchange_goods"
        }
        val builder = JsonBuilder().apply {
            put("cmd", "get-report")
            put("mac", DeviceUtil.getMacAddress(this@MyIssueActivity))
            put("type", reportType)
            // The email is added only for logged-in users, so a guest's list is keyed by MAC
            // alone.
            if (UserManager.instance.isLoggedIn()) {
                put("useremail", SettingsStore.getEmail(this@MyIssueActivity))
            }
        }
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), builder.build().toString())
        ApiService.instance.getExchageOrFaultList(body).bindToActivity(this@MyIssueActivity, null, null)
            .subscribe({ resp ->
                if (resp.status == 200) {
                    Logger.d("MyIssueActivity", "成功")
                    // A 200 response with null data leaves the list, the empty view and the footer
                    // untouched.
                    resp.data?.let {
                        issues.clear()
                        issues.addAll(it)
                        if (it.isNotEmpty()) {
                            // The footer is added at most once, and only for a non-empty list
                            // shown to a guest.
                            if (!UserManager.instance.isLoggedIn() && adapter?.hasFooterLayout() == false) {
                                adapter?.addFooterView(footView)
                            }
                            findViewById<ConstraintLayout>(R.id.cl_nodata_root).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.cl_nodata_root).visibility = View.VISIBLE
                        }
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    Logger.d("MyIssueActivity", "失败")
                }
                // Runs for any response that arrives, including non-200 statuses, because the
                // server was reached.
                findViewById<View>(R.id.cl_nonectwork).visibility = View.GONE
            }, { throwable ->
                if (!NetworkUtil.isConnected(this@MyIssueActivity)) {
                    findViewById<View>(R.id.cl_nonectwork).visibility = View.VISIBLE
                }
                Logger.d("MyIssueActivity", "throwable" + throwable.message)
            })
    }

    /**
     * Sets the server-side viewed flag for one report and mirrors it locally on success.
     */
    private fun changeReportStatus(entity: MyIssueEntity) {
        ApiService.instance
            .viewReport(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), JsonBuilder().apply {
                put("cmd", "change-report-status")
                put("is_app", true)
                // Type 0 maps to 2, and every other type maps to 1.
                put("type", if (type == 0) 2 else 1)
                put("guid", entity.guid)
            }.build().toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.status == 200) {
                    // Changes the same object held in issues, so a redraw is enough to update the
                    // row.
                    entity.is_view = true
                    adapter?.notifyDataSetChanged()
                    Logger.d("clickIssueItem", "成功")
                } else {
                    Logger.d("clickIssueItem", "失败")
                }

            }, { throwable ->
                Logger.d("clickIssueItem", "throwable" + throwable.message)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("MyIssueActivity onActivityResult", "resultCode" + requestCode)
        // Login is judged from UserManager rather than resultCode, so any return with request code
        // 1 while logged in triggers a refresh.
        if (requestCode == 1 && UserManager.instance.isLoggedIn()) {
            // Drops the guest login footer, then reloads so the request now carries the email.
            if (adapter?.hasFooterLayout() == true) adapter?.removeFooterView(footView)
            loadData()
        }

    }

    override fun onRelease() {

    }

}
