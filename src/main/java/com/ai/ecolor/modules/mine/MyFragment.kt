/*
 * Builds the mine tab: a user header, entries that open feedback, issue, about, FAQ, manual,
 * test-device and account or login screens, and an email contact action. initView creates and
 * attaches MyPresenter, which loads issue-point state and returns it through updateIssuePoint.
 * That callback toggles a tip on the feedback item and stores the bean for the issue entrance.
 * onVisible redraws the header from SettingsStore on every resume. The firstResume flag stops the
 * first onResume or onHiddenChanged from repeating the load already made in initView.
 */
package com.ai.ecolor.modules.mine

import android.content.Intent
import android.net.Uri
import android.view.View

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.account.AccountCenterActivity
import com.ai.ecolor.modules.account.LoginActivity
import com.ai.ecolor.modules.home.TestDeviceActivity
import com.ai.ecolor.net.bean.MyIssumePointBean

import kotlinx.android.synthetic.main.fragment_mine.*

import com.bumptech.glide.request.RequestOptions
import unnamed.MyPresenter
import unnamed.MyView
import unnamed.SettingsStore
import unnamed.UrlHelper
import unnamed.UserManager
import com.bumptech.glide.Glide

class MyFragment : BaseFragment(), MyView {

    private var presenter: MyPresenter? = null
    private var issuePointBean: MyIssumePointBean? = null
    /**
     * Stays true until the first onResume or onHiddenChanged. Because initView already loads issue
     * points, the first of those calls skips the reload and later calls refresh.
     */
    private var firstResume = true

    override fun getLayoutId(): Int {
        hideBackButton()
        return R.layout.fragment_mine
    }

    override fun initView() {
        setTitle(getString(R.string.mine))
        setStatusBarPadding()
        presenter = MyPresenter()
        presenter!!.attachView(this, null)
        presenter?.loadIssuePoint(requireContext())
        mine_replace_img.setOnClickListener { openQuickChange(it) }
        mine_problem_img.setOnClickListener {
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        mine_feedback_item.setOnClickListener{ openIssueEntrance(it) }
        mine_about_item.setOnClickListener {
            val intent = Intent(activity, AboutUsActivity::class.java)
            startActivity(intent)
        }
        mine_email_item.setOnClickListener {
            val uri = Uri.parse("mailto:support@mail.example")
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail. The
            // same address is also put in EXTRA_EMAIL.
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_us))
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.content_description))
            startActivity(Intent.createChooser(intent, getString(R.string.tip_please_choose_email)))
        }
        mine_common_problem_item.setOnClickListener {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url_value", UrlHelper.getUrl("faq"))
            intent.putExtra("title", "FAQ")
            requireActivity().startActivity(intent)
        }
        mine_user_info_layout.setOnClickListener { openAccountOrLogin(it) }

        // 调试设备
        mine_preview.setOnClickListener { openTestDevice(it) }

        // App说明
        mine_instruct.setOnClickListener { openInstructions(it) }

    }

    private fun openInstructions(view: View) {
        WebActivity.start(
            requireContext(),
            UrlHelper.getUrl("operation_manual"),
            getString(R.string.instructions)
        );
    }

    private fun openTestDevice(view: View) {
        val intent = Intent(activity, TestDeviceActivity::class.java)
        requireActivity().startActivity(intent)
    }

    override fun onVisible() {
        if (UserManager.instance.isLoggedIn()) {
            mine_user_login_tv.visibility = View.GONE
            val icon: String? = SettingsStore.getHeadIcon(requireContext())
            // The head icon is circle-cropped, and the default head image shows as the placeholder
            // while it loads.
            val options = RequestOptions().circleCrop().placeholder(R.mipmap.icon_user_head)
            val requestBuilder = Glide.with(requireContext()).load(icon)
            requestBuilder.apply(options)
            requestBuilder.into(mine_user_head_img)
            mine_user_name.text = SettingsStore.getDisplayName(requireContext())
        } else {
            // The logged-out branch resets both name and image, so a previous user's header does
            // not linger after logout.
            mine_user_name.text = ""
            mine_user_login_tv.visibility = View.VISIBLE
            mine_user_head_img.setImageDrawable(resources.getDrawable(R.mipmap.icon_user_head))
        }
    }

    override fun onInvisible() {
    }

    fun openQuickChange(view: View) {
        startActivity(Intent(activity, QuickChangeActivity::class.java))
    }

    fun openIssueEntrance(view: View) {
        val intent = Intent(activity, MyIssueEntranceActivity::class.java)
        // The bean is attached only after the presenter has delivered it. Before that, the
        // entrance screen opens without a "pointBean" extra.
        issuePointBean?.run {
            intent.putExtra("pointBean", this)
        }
        startActivity(intent)
    }

    fun openAccountOrLogin(view: View) {
        if (!UserManager.instance.isLoggedIn()) {
            val intent = Intent(activity, LoginActivity::class.java)
            requireActivity().startActivity(intent)
        } else {
            val intent = Intent(activity, AccountCenterActivity::class.java)
            requireActivity().startActivity(intent)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Example: initView has already loaded once, so if the fragment is first shown through
        // onHiddenChanged(false), firstResume is still true and no second load happens. A later
        // unhide, with firstResume now false, reloads.
        if (!hidden && !firstResume) {
            presenter?.loadIssuePoint(requireContext())
        }
        firstResume = false
    }

    override fun onResume() {
        super.onResume()
        // onVisible runs here too, so the header reflects login changes made in screens opened
        // from this tab.
        onVisible()
        if (!firstResume) {
            presenter?.loadIssuePoint(requireContext())
        }
        firstResume = false
    }

    override fun updateIssuePoint(bean: MyIssumePointBean) {
        // Together the two checks cover every case. The tip shows when either status is false and
        // hides only when both are true; for example, exchange true with report false shows it.
        if(!bean.exchange_goods_status || !bean.report_status) {
            mine_feedback_item.setTipInLeftVisibility(View.VISIBLE)
        }

        if (bean.exchange_goods_status && bean.report_status) {
            mine_feedback_item.setTipInLeftVisibility(View.GONE)
        }
        issuePointBean= bean

    }

    override fun showMessage(message: String) {
    }
}
