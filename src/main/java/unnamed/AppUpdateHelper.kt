/*
 * Decides whether to prompt for an app update and opens the right app store. checkUpdate compares
 * the installed version code with the latest bean and checks the cached bean through
 * isVersionValid. That check also overwrites the cache, so a non-forced prompt runs once per new
 * release. checkAndShowDialog plugs a dialog action into checkUpdate. openAppStore picks Amazon on
 * Fire TV devices and Play otherwise; each store tries an app link, then a web link, then a toast.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ai.ecolor.net.bean.ApkVersionBean
import com.ai.ecolor.net.bean.versionCode
import com.ai.ecolor.version.R
import com.ai.ecolor.widget.dialog.version.LastVersionUpdateDialog
import com.ai.ecolor.widget.dialog.version.VersionUpdateDialog

class AppUpdateHelper {
	companion object {
		
		fun checkUpdate(
			context: Context,
			versionCode: Int,
			versionBean: ApkVersionBean,
			action: (() -> Unit)?
		) {
			// This runs before the version comparison, so the cache is refreshed on every call.
			// Example: installed 10, latest 12, nothing cached gives false, the bean is saved and
			// the prompt runs. The next call with the same release finds it cached and skips a
			// non-forced prompt.
			val versionForceSet =
				isVersionValid(VersionCache.getVersionBean(context), versionBean)
			if (versionCode < versionBean.versionCode()) {
				if (versionBean.isFouceUpdate()) {
					action?.invoke()
				} else if (!versionForceSet) {
					action?.invoke()
				}
			}
		}
		
		fun checkAndShowDialog(context: Context, versionCode: Int, versionBean: ApkVersionBean) {
			checkUpdate(context, versionCode, versionBean, ShowUpdateDialogAction(context, versionBean))
		}
		
		
		/**
		 * 跳转软件市场商店app
		 */
		fun openAppStore(context: Context) {
			if (AppUpdateHelper.isFireTv(context)) {
				openAmazonStore(context)
			} else {
				openPlayStore(context)
			}
		}
		
		fun openPlayStore(context: Context) {
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse("market://details?id=" + context.packageName)
			// resolveActivity checks that some app handles the link before it is started.
			// openAmazonStore repeats the same pattern with its own links.
			if (intent.resolveActivity(context.packageManager) != null) {
				context.startActivity(intent)
			} else {
				intent.data =
					Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
				if (intent.resolveActivity(context.packageManager) != null) {
					context.startActivity(intent)
				} else {
					ToastUtil.show(context, context.getString(R.string.hint_install_apk))
				}
			}
		}
		
		fun openAmazonStore(context: Context) {
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse("amzn://apps/android?p=" + context.packageName)
			if (intent.resolveActivity(context.packageManager) != null) {
				context.startActivity(intent)
			} else {
				intent.data =
					Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + context.packageName + "&showAll=1")
				if (intent.resolveActivity(context.packageManager) != null) {
					context.startActivity(intent)
				} else {
					ToastUtil.show(context, context.getString(R.string.hint_install_apk))
				}
			}
		}
		
		fun isFireTv(context: Context): Boolean {
			return context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")
		}
		
		/**
		 * 缓存的版本是否比最新版本新，或版本相同且创建时间相同；否则缓存最新版本
		 */
		fun isVersionValid(
			cacheVersionBean: ApkVersionBean?,
			latestVersionBean: ApkVersionBean
		): Boolean {
			var ret = cacheVersionBean.versionCode(-1) > latestVersionBean.versionCode()
			if (cacheVersionBean.versionCode(-1) == latestVersionBean.versionCode()
						&& cacheVersionBean?.create_time == latestVersionBean.create_time) {
				ret = true
			}
			if (!ret) {
				VersionCache.saveVersionBean(latestVersionBean)
			}
			return ret
		}
		
		fun showDialog(
			context: Context,
			versionCode: Int,
			versionBean: ApkVersionBean
		) {
			// Unlike checkUpdate, this checks neither the cache nor the force flag, and an
			// up-to-date install gets LastVersionUpdateDialog.
			if (versionCode < versionBean.versionCode()) {
				VersionUpdateDialog(context, versionBean).show()
			} else {
				LastVersionUpdateDialog(context, versionBean).show()
			}
		}
		
	}
}
