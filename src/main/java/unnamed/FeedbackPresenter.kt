/*
 * Drives image picking and a two-step upload for a view attached through attach. uploadFile asks
 * the API for an upload target named after the file and passes the returned entity to the view.
 * uploadImage then posts the file as a multipart form to an entity's URL. Every method does
 * nothing until a view is attached. Each network call runs on the io scheduler and reports its
 * result to the view on the Android main thread.
 */
package unnamed

import android.app.Activity
import com.ai.ecolor.net.bean.UploadEntity
import com.ai.ecolor.net.bean.request.RequestUploadUrl
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedbackPresenter() : ColorModeRepository {
    /**
     * Stays null until attach is called, and each public method checks it before doing any work.
     */
    private var view: ColorModeState? = null
    override fun attach(view: ColorModeState, tag:String?) {
        this.view = view
    }

    fun selectImages(context: Activity?, selectList: List<LocalMedia?>?, max: Int, isThumb: Boolean) {
        if (null != view) {
            PictureHelper.instance.selectImages(context, max, isThumb, selectList, PictureMimeType.ofImage())
        }
    }

    fun selectImage(context: Activity?, thumb: List<LocalMedia?>?, isThumb: Boolean) {
        if (null != view) {
            PictureHelper.instance.selectImage(context, isThumb, PictureMimeType.ofImage())
        }
    }
    //1、先获取上传地址
    //2、然后根据接口返回的url，进行上传
    fun uploadFile(filex: String, isthumb: Boolean,isIcon:Boolean) {
        if (null != view) {
            val time = System.currentTimeMillis()
            val file = File(filex)
            // The object name puts the current time in milliseconds before the file name, e.g.
            // time 42 and photo.jpg give 42photo.jpg, so the same file uploaded at different
            // milliseconds gets different names.
            val fileString =  ""+time+file.name
            val uploadUrl = RequestUploadUrl()
            uploadUrl.cmd = "get-upload-url"
            uploadUrl.object_name = fileString
            Logger.log("FeedbackActivity","fileString=$fileString")
            // Icon uploads use the upload-icon command for the call, while the cmd field on the
            // request stays get-upload-url in both cases.
            val urlCmd=if(isIcon){"upload-icon"}else{"get-upload-url"}
            ApiService.instance.uploadUrl(uploadUrl,urlCmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t.status == 200) {
                        Logger.log("FeedbackActivity","成功")
                        Logger.log("FeedbackActivity","成功" + t.data)
                        val uploadEntity = t.data
                        // A successful response whose data is null reaches neither callback on the
                        // view.
                        uploadEntity?.let { view?.onUploaded(it,filex,fileString,isthumb) }
                    } else {
                        Logger.log("FeedbackActivity","失败")
                        view?.onUploadFailed("", isthumb)
                    }
                }, { t ->
                    Logger.log("FeedbackActivity","throwable" + t.message)
                    view?.onUploadFailed(t.message, isthumb)
                })
        }

    }

    fun uploadImage(upload: UploadEntity,filex: String,fileName:String, isthumb: Boolean) {
        if (null != view) {
            val file = File(filex)
            Logger.log("FeedbackActivity","uploadImage  " +FileUtils.readableSize(file))

            val imageRequestBody = RequestBody.create("image/*".toMediaTypeOrNull(),file)
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)

            // Each of the entity's fields becomes a form part, and all of them come before the
            // file part.
            for ((key, value) in upload.fields) {
                builder.addFormDataPart(key, value)
            }
            builder.addFormDataPart("file", fileName, imageRequestBody)
            val requestBody = builder.build()

            UploadClient.getInstance().upload(requestBody, upload.url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                                Logger.log("FeedbackActivity","uploadImageOrVideo" + it.code())
                                // Only HTTP 204 counts as success here; any other code, including
                                // 200, is reported as a failure with an empty message.
                                if (it.code() == 204) {
                                    Logger.log("FeedbackActivity","uploadImageOrVideo 成功")
                                    view?.onUploaded(upload, isthumb)
                                } else {
                                    Logger.log("FeedbackActivity","uploadImageOrVideo 失败")
                                    view?.onUploadFailed("", isthumb)
                                }
                    }, {
                                Logger.log("FeedbackActivity","throwable" + it.message)
                                view?.onUploadFailed(it.message, isthumb)
                    }
                )
        }
    }

}
