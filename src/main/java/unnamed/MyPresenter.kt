/*
 * Sends a get-view request built from the device MAC address, plus the stored e-mail when a user
 * is signed in. It passes the answer or an error text to the attached MyView on the main thread.
 */
package unnamed

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Loads the "my" tab's unread flags ("get-view": issues of this phone, and of the account when signed in)
 * for the feedback item's dot. Each load replaces the one still running.
 */
class MyPresenter {
    private var view: MyView? = null
    private var request: Disposable? = null

    /** The tag is ignored. */
    fun attachView(view: MyView, tag: String?) {
        this.view = view
    }

    fun loadIssuePoint(context: Context) {
        val builder = JsonBuilder().apply {
            put("cmd", "get-view")
            put("mac", DeviceUtil.getMacAddress(context))
            if (UserManager.instance.isLoggedIn()) {
                put("useremail", SettingsStore.getEmail(context))
            }
        }
        // Disposing first means a slower earlier reply can never overwrite the result of this
        // newer load.
        request?.dispose()
        request = ApiService.instance
            .viewReport(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), builder.build().toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                val bean = resp.data
                // Success needs status 200 and non-null data; otherwise the server's msg is shown,
                // and a failed call shows its message or an empty text.
                if (resp.status == 200 && bean != null) view?.updateIssuePoint(bean) else view?.showMessage(resp.msg)
            }, { view?.showMessage(it.message ?: "") })
    }
}
