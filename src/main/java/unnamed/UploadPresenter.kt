/*
 * Starts PictureSelector from an activity, either the camera or the gallery capped at max images,
 * and the picks come back to that activity's result handler under PictureConfig.CHOOSE_REQUEST.
 * When an upload ends, onUploadCompleted gives the entity's down_url to the attached view as the
 * avatar. attachView has to run first: until then view is null, and completions reach no one.
 */
package unnamed

import android.app.Activity
import com.ai.ecolor.net.bean.UploadEntity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
 * Picks pictures for an UploadView: the camera or the gallery through PictureSelector, answered to
 * the activity as PictureConfig.CHOOSE_REQUEST (compress = the picked items get a compressPath).
 */
class UploadPresenter {
    private var view: UploadView? = null

    fun attachView(view: UploadView, tag: String?) {
        this.view = view
    }

    fun takePhoto(activity: Activity, selected: List<LocalMedia>, compress: Boolean) {
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).isCompress(compress)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun selectPicture(activity: Activity, selected: List<LocalMedia>, max: Int, compress: Boolean) {
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(max).isCompress(compress)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /** An upload finished: its public URL is the new avatar. */
    fun onUploadCompleted(uploadEntity: UploadEntity, relatePath: String, virtualPath: String, multi: Boolean) {
        // multi is passed on unchanged; relatePath and virtualPath are not used here.
        view?.onAvatarSelected(uploadEntity.down_url, multi)
    }
}
