/*
 * Runs an upload as an RxJava chain: uploadPath asks ApiService for an upload target, posts the
 * file there through UploadClient, and emits that entity with filex set. uploadMedia picks a media
 * item's path. uploadList runs uploads in order with concatMap, so one failure fails the whole
 * list, an empty list gives an empty map, and a repeated path keeps one key.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.net.bean.UploadEntity
import com.ai.ecolor.net.bean.request.RequestUploadUrl
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.net.URLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads local files in the two steps of the storage flow: get-upload-url (or upload-icon) hands
 * out a url, form fields and the public down_url; the file then goes to that url as multipart,
 * fields first and the file last (HTTP 204 = stored). Each result carries its local path in filex.
 */
object UploadApi {
    fun uploadPath(path: String, isIcon: Boolean): Observable<UploadEntity> {
        val file = File(path)
        // The object name is the current millisecond count joined to the file name: photo.jpg at
        // 12345 becomes 12345photo.jpg.
        val objectName = "${System.currentTimeMillis()}${file.name}"
        val request = RequestUploadUrl().apply {
            cmd = "get-upload-url"
            object_name = objectName
        }
        // The request body always says get-upload-url; isIcon changes only uploadUrl's second
        // argument. A status other than 200, or null data, ends the chain with ApiException.
        return ApiService.instance.uploadUrl(request, if (isIcon) "upload-icon" else "get-upload-url")
            .map { resp -> resp.data.takeIf { resp.status == 200 } ?: throw ApiException(resp.status, resp.msg) }
            .flatMap { entity ->
                val type = (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaTypeOrNull()
                // The MIME type is guessed from the extension, with application/octet-stream as
                // the fallback; photo.jpg gives image/jpeg.
                val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    entity.fields.forEach { (key, value) -> addFormDataPart(key, value) }
                    addFormDataPart("file", objectName, file.asRequestBody(type))
                }.build()
                // Retrofit emits the response for any HTTP status, so any status other than 204 is
                // turned into ApiException here.
                UploadClient.getInstance().upload(body, entity.url).map { reply ->
                    if (reply.code() != 204) throw ApiException(reply.code(), reply.message())
                    // Mutates and returns the entity from the first step, so callers get its url
                    // fields plus the local path.
                    entity.apply { filex = path }
                }
            }
    }

    fun uploadMedia(context: Context, media: LocalMedia, isIcon: Boolean): Observable<UploadEntity> =
        uploadPath(media.realPath ?: media.path, isIcon)

    /** Uploads one after another; the map keeps the order of paths (path -> its upload). */
    fun uploadList(paths: List<String>, isIcon: Boolean): Observable<Map<String, UploadEntity>> =
        Observable.fromIterable(paths)
            .concatMap { path -> uploadPath(path, isIcon).map { path to it } }
            .toList()
            .map { pairs -> linkedMapOf(*pairs.toTypedArray()) as Map<String, UploadEntity> }
            .toObservable()
}
