/*
 * Shows app information and links for rating, user license, privacy policy, version history and
 * update checks. The update check is in the companion object so any BaseActivity can call
 * checkVersion. It reads the cached version bean first. With a cached bean, the update dialog
 * opens at once from the cache and the server is then queried quietly. With no cache, nothing
 * appears until the server replies. In both paths a server reply with data goes to
 * AppUpdateHelper.isVersionValid together with the cached bean.
 */
package com.ai.ecolor.modules.mine

import android.content.Intent
import android.net.Uri
import android.view.View

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.ApkVersionBean
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestApkVersion
import com.ai.ecolor.net.bean.versionCode

import kotlinx.android.synthetic.main.activity_about_us.*

import unnamed.ApiService
import unnamed.bindToActivity
import unnamed.AppUpdateHelper
import unnamed.AppUtils
import unnamed.Logger
import unnamed.ToastUtil
import unnamed.VersionCache
import unnamed.UrlHelper

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_about_us

    override fun initView() {
        setTitle(getString(R.string.about_us))
        about_version.setTagText(AppUtils.getVersionName(applicationContext, packageName))

        // No network call happens here. The tip appears only when the cached version code is above
        // the installed one: cached 42 against installed 40 shows it, while 40 against 40 leaves
        // it hidden.
        val apkVersionBean = VersionCache.getVersionBean(this)
        val currentVersionCode = AppUtils.getVersionCode(this, packageName)
        if (apkVersionBean.versionCode(-1) > currentVersionCode) {
            about_version.setTipVisibility(View.VISIBLE)
        }
    }

    override fun initListener() {
        about_pingfen.setOnClickListener { openMarketListing(it) }
        about_agreement.setOnClickListener { openUserLicense(it) }
        about_yinse.setOnClickListener { openPrivacyPolicy(it) }
        about_version.setOnClickListener { checkForUpdate(it) }
        about_version.setShowMoreIconOnClick { openVersionRecord(it) }
        about_pingfen.applyColors()
        about_agreement.applyColors()
        about_yinse.applyColors()
        about_version.applyColors()
    }

    override fun loadData() {
    }

    override fun onRelease() {
    }

    fun openMarketListing(view: View) {
        try {
            // The market URI is pinned to the store app's package. If that app is absent,
            // startActivity throws, and the catch opens the https store page in whatever handles
            // web links.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    fun openUserLicense(view: View) {
        WebActivity.start(
            this,
            UrlHelper.getUrl("user_license"),
            "User License"
        )
    }

    fun openPrivacyPolicy(view: View) {
        WebActivity.start(
            this,
            UrlHelper.getUrl("privacy_policy"),
            "Privacy Policy"
        )
    }

    fun checkForUpdate(view: View) {
        checkVersion(this)
    }

    fun openVersionRecord(view: View) {
        // The query string is part of the key handed to UrlHelper.getUrl, so it ends up in the
        // built URL.
        WebActivity.start(
            this,
            UrlHelper.getUrl("app_version?type=1"),
            getString(R.string.apk_version_record)
        )
    }

    companion object {

        fun checkVersion(activity: BaseActivity) {
            val apkVersionBean = VersionCache.getVersionBean(activity)
            val currentVersionCode = AppUtils.getVersionCode(activity, activity.packageName)

            // On the cached path the dialog already uses cached data. The follow-up request only
            // feeds isVersionValid, and its failures are only logged, so the user sees no error.
            if (apkVersionBean != null) {
                AppUpdateHelper.showDialog(activity, currentVersionCode, apkVersionBean)
                ApiService.instance.getApkVersion(RequestApkVersion(currentVersionCode)).bindToActivity(activity)
                    .subscribe(
                        { applyRemoteVersion(apkVersionBean, it) },
                        { logError(it) })
            } else {
                // With no cache the dialog depends on this reply, so a failure is shown to the
                // user as a toast with the error message.
                ApiService.instance.getApkVersion(RequestApkVersion(currentVersionCode)).bindToActivity(activity, activity)
                    .subscribe(
                        { handleVersionResponse(apkVersionBean, activity, currentVersionCode, it) },
                        { handleVersionError(activity, it) })
            }
        }

        private fun handleVersionResponse(apkVersionBean: ApkVersionBean?, activity: BaseActivity, currentVersionCode: Int, resp: Resp<ApkVersionBean>) {
            // A reply without data opens no dialog and skips isVersionValid.
            val responseVersionBean = resp.data as ApkVersionBean?
            if (responseVersionBean != null) {
                AppUpdateHelper.isVersionValid(apkVersionBean, responseVersionBean)
                AppUpdateHelper.showDialog(activity, currentVersionCode, responseVersionBean)
            }
        }

        private fun handleVersionError(activity: BaseActivity, throwable: Throwable) {
            Logger.e(throwable)
            ToastUtil.show(activity, throwable.message)
        }

        private fun logError(throwable: Throwable) {
            Logger.e(throwable)
        }

        /**
         * Unlike handleVersionResponse, this never opens a dialog, because checkVersion already
         * showed one from the cache.
         */
        private fun applyRemoteVersion(apkVersionBean: ApkVersionBean, resp: Resp<ApkVersionBean>) {
            val remoteVersion = resp.data as ApkVersionBean?
            if (remoteVersion != null) {
                AppUpdateHelper.isVersionValid(apkVersionBean, remoteVersion)
            }
        }
    }
}
