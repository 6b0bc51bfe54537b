/*
 * Provides Observable extensions that wrap Resp-typed network calls for Activities and Fragments.
 * The bind helpers choose a lifecycle transformer, PAUSE by default, and pass it to
 * applyLifecycleAndErrors. That function applies the transformer and turns non-200 statuses and
 * transport failures into ApiException. It then subscribes on the io scheduler, delivers results
 * on the main thread and drives an optional LoadingView. Error messages come from
 * getHttpStatusMessage, which reads string resources named after the status code.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import com.ai.ecolor.net.INetLoginProvider
import com.ai.ecolor.net.bean.base.Resp
import com.ai.lib.net.R
import com.google.gson.JsonParseException
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.android.FragmentEvent
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.trello.rxlifecycle4.components.support.RxFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

/**
 * Ends the stream at the activity's PAUSE event; bindToActivityEvent lets the caller pick another
 * event.
 */
fun <V, T : Resp<V>> Observable<T>.bindToActivity(rxActivity: RxAppCompatActivity, loading: LoadingView? = null, tag: String? = null): Observable<T> {
    return bindToActivityEvent(rxActivity, ActivityEvent.PAUSE, loading, tag)
}

fun <V, T : Resp<V>> Observable<T>.bindToActivityEvent(rxActivity: RxAppCompatActivity, event: ActivityEvent, loading: LoadingView? = null, tag: String? = null): Observable<T> {
    // The activity supplies both the Resources and the Context whose package name scopes the
    // status-string lookup.
    return applyLifecycleAndErrors<V, T>(rxActivity.resources, rxActivity.bindUntilEvent(event), rxActivity, loading, tag)
}

fun <V, T : Resp<V>> Observable<T>.bindToFragment(rxFragment: RxFragment, loading: LoadingView? = null, tag: String? = null): Observable<T> {
    return bindToFragmentEvent(rxFragment, FragmentEvent.PAUSE, loading, tag)
}

fun <V, T : Resp<V>> Observable<T>.bindToFragmentEvent(rxFragment: RxFragment, event: FragmentEvent, loading: LoadingView?, tag: String?): Observable<T> {
    // requireContext() throws IllegalStateException if the fragment is not attached when this is
    // called.
    return applyLifecycleAndErrors<V, T>(rxFragment.resources, rxFragment.bindUntilEvent(event), rxFragment.requireContext(), loading, tag)
}

/**
 * Order matters here. The status check sits upstream of observeOn, so it and any login() call run
 * on the io thread. The LoadingView callbacks, which sit downstream, run on the main thread.
 */
fun <V, T : Resp<V>> Observable<T>.applyLifecycleAndErrors(resource: Resources, lifecycleTransformer: LifecycleTransformer<T>, context: Context, loading: LoadingView?, tag: String?): Observable<T> {
    return this
            .compose(lifecycleTransformer)
            .checkResponseStatus(resource, context)
            .subscribeOnMain()
            .showLoadingUntilDone(loading, tag)
}

/**
 * subscribeOn moves the upstream subscription onto io; observeOn delivers emissions and terminal
 * events on the main thread.
 */
fun <T> Observable<T>.subscribeOnMain(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.showLoadingUntilDone(loading: LoadingView? = null, tag: String? = null): Observable<T> {
    // With no LoadingView, the stream is returned unchanged.
    return loading?.let { loadingView ->
        this.doOnSubscribe {
            // doOnSubscribe runs on the thread that calls subscribe.
            loadingView.showLoading(tag)
        }.doOnNext {
            loadingView.onNext()
        }.doOnError { throwable ->
            loadingView.onError(throwable)
        }.doFinally {
            // doFinally runs once after completion, error or disposal, so onFinish also fires when
            // the lifecycle event ends the request.
            loadingView.onFinish()
        }
    } ?: this
}

fun <V, T : Resp<V>> Observable<T>.checkResponseStatus(resource: Resources, context: Context): Observable<T> {
    return this
            .doOnNext { resp ->
                if (resp.status != 200) {
                    // For status 4106, the registered provider, if any, is asked to log in. The
                    // exception below is still thrown, so the current request fails.
                    if (resp.status == 4106) {
                        INetLoginProvider.HOLDER.getProvider()?.also { it.login() }
                    }
                    // Throwing inside doOnNext becomes an onError, which onErrorResumeNext
                    // receives. The message comes from an http_status_code_<status> string if one
                    // exists, otherwise from resp.msg.
                    throw ApiException(resp.status, getHttpStatusMessage(resource, resp.status, context.packageName, resp.msg))
                }
            }.onErrorResumeNext { throwable ->
                Logger.error(throwable)
                // Every error leaves as an ApiException. Ones thrown above pass through unchanged.
                // Connection, SSL, unknown-host and NoNetworkException failures become 1002,
                // socket timeouts 1006 and JSON parse errors 1001.
                when (throwable) {
                    is ApiException -> {
                        Observable.error(throwable)
                    }
                    is NoNetworkException, is ConnectException, is SSLHandshakeException, is UnknownHostException -> {
                        Observable.error(
                                ApiException(1002,
                                        resource.getString(R.string.no_network)))
                    }
                    is SocketTimeoutException -> {
                        Observable.error(
                                ApiException(1006,
                                        resource.getString(R.string.http_error_out_time)))
                    }
                    is JSONException, is JsonParseException -> {
                        Observable.error(
                                ApiException(1001,
                                        resource.getString(R.string.http_error_parse)))
                    }
                    else -> {
                        // Anything else becomes 1003. Its message is the http_status_code_1003
                        // string if defined, else the throwable's message, else "Network error!".
                        Observable.error(
                                ApiException(1003,
                                        getHttpStatusMessage(resource, 1003,
                                                context.packageName,
                                                throwable.message)))
                    }
                }
            }
}

/**
 * Looks up a string resource by name; for example, status 404 looks up http_status_code_404. When
 * getIdentifier finds nothing, the result is defMsg, or "Network error!" if defMsg is null.
 */
fun getHttpStatusMessage(resources: Resources, status: Int, packageName: String, defMsg: String?): String {
    // This initial id is used only if getIdentifier throws, in which case that resource's string
    // is returned.
    var id = R.string.http_status_code_4104
    try {
        id = resources.getIdentifier("http_status_code_$status", "string", packageName)
    } catch (e: Exception) {
        Logger.error(e)
    }
    // getIdentifier returns 0 when no resource matches the name.
    return if (id == 0) {
        defMsg ?: "Network error!"
    } else resources.getString(id)
}
