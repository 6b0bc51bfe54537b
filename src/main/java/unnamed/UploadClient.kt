/*
 * Declares the storage POST for Retrofit and builds the client once, lazily, from
 * RetrofitClient.retrofitFile. @Url makes the absolute url from get-upload-url replace the base
 * url.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The storage POST of an upload (url and form fields from get-upload-url), on the file client; 204 = stored. */
interface UploadClient {
    /**
     * Wrapping the result in Response delivers HTTP error statuses as values, not as stream
     * errors.
     */
    @POST
    fun upload(@Body body: MultipartBody, @Url url: String): Observable<Response<Void>>

    companion object {
        private val client: UploadClient by lazy { RetrofitClient.retrofitFile.create(UploadClient::class.java) }

        fun getInstance(): UploadClient = client
    }
}
