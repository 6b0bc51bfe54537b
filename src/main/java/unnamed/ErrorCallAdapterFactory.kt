/*
 * Wraps the Observable call adapter that Retrofit finds after this factory. Responses pass through
 * untouched; only HTTP errors are converted.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * For Observable calls: a reply that is not HTTP 2xx fails with ApiException(<http code>, <reason>),
 * the same error type as a non-200 status in the body.
 */
class ErrorCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null for other return types lets Retrofit try the next factory.
        if (getRawType(returnType) != Observable::class.java) return null
        @Suppress("UNCHECKED_CAST")
        val next = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Observable<Any>>
        return object : CallAdapter<Any, Observable<Any>> {
            override fun responseType(): Type = next.responseType()

            // e.message() is the HTTP reason phrase. Network and parsing errors pass through as
            // they are.
            override fun adapt(call: Call<Any>): Observable<Any> = next.adapt(call).onErrorResumeNext { e: Throwable ->
                Observable.error(if (e is HttpException) ApiException(e.code(), e.message()) else e)
            }
        }
    }

    companion object {
        fun create() = ErrorCallAdapterFactory()
    }
}
