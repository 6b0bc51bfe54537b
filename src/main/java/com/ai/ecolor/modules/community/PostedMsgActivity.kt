package com.ai.ecolor.modules.community

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.community.adapter.ImageItemAdapter
import com.ai.ecolor.modules.community.bean.CommunityNotifyAddNewMsg
import com.ai.ecolor.net.bean.UploadEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestTopic
import com.ai.ecolor.net.bean.request.Video
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.core.Observable
import java.io.File
import kotlinx.android.synthetic.main.activity_posted_msg.*
import org.greenrobot.eventbus.EventBus

import unnamed.ApiService
import unnamed.FileHelper
import unnamed.ImageLoader
import unnamed.LoadingDialog
import unnamed.Logger
import unnamed.ErrorLogger
import unnamed.PictureHelper
import unnamed.ScaleType
import unnamed.SettingsStore
import unnamed.BitmapUtils
import unnamed.KeyboardUtils
import unnamed.UserManager
import unnamed.bindToActivity
import unnamed.subscribeOnMain
import unnamed.showLoadingUntilDone
import unnamed.Tips
import unnamed.ToastUtil
import unnamed.UploadApi

class PostedMsgActivity : BaseActivity() {

    private val loadingDialogLazy by lazy { LoadingDialog(this) }

    companion object {

        fun start(context: Context){
            // The post screen only opens once the login check reports success.
            UserManager.instance.check(context){
                if (it){
                    context.startActivity(Intent(context,PostedMsgActivity::class.java))
                }
            }
        }
    }

    private val uploadedImages = mutableListOf<UploadEntity>()
    private val selectedMedia = mutableListOf<LocalMedia>()

    override fun getLayoutId(): Int {
        return R.layout.activity_posted_msg;
    }

    override fun initView() {
        setTitle(SettingsStore.getDisplayName(this))
        getToolbarIcon()?.apply {
            visibility = View.VISIBLE
            ImageLoader.load(this@PostedMsgActivity,this,SettingsStore.getHeadIcon(this@PostedMsgActivity),
                ScaleType.CIRCLECROP,roundCorner = 0,
                placeholder = R.mipmap.icon_user_head,errorImage = R.mipmap.icon_user_head)
        }
        setBackListener(object :BaseActivity.BackListener{
            override fun onBack (){
                this@PostedMsgActivity.onBackPressed()
            }
        })
        setMenuText(getString(R.string.posted_msg),{
                onSubmitClick()
        })
        // Submit starts disabled and is re-evaluated whenever the text, images or video change.
        getMenuText()?.isEnabled = false
        getMenuText()?.setTextColor(resources.getColorStateList(R.color.select_scene_title_disable_white))

        rvImageList.layoutManager = GridLayoutManager(this, 4)
        rvImageList.adapter = ImageItemAdapter(uploadedImages, object : ImageItemAdapter.OnImageActionListener {
            override fun onItemClick(position: Int, item: UploadEntity) {
                PictureHelper.previewMedia(this@PostedMsgActivity,position,selectedMedia)
            }

            override fun onDeleteClick(position: Int, item: UploadEntity) {
                // Both lists are removed at the same index because preview and delete rely on item
                // N of the upload list matching item N of the picked media.
                uploadedImages.removeAt(position)
                selectedMedia.removeAt(position)
                rvImageList.adapter?.notifyDataSetChanged()
                if (uploadedImages.isEmpty()){
                    refreshMedia()
                }
                updateSubmitEnabled()
            }
        })
        cetContext.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        clContent.setOnClickListener {
            onContentClick(it)
        }
    }

    override fun initListener() {
        ivPic.setOnClickListener {
            onPicClick(it)
        }
        ivVideo.setOnClickListener {
            onVideoClick(it)
        }
        ivVideoImg.setOnClickListener {
            onVideoCoverClick(it)
        }

        ivVideoDelete.setOnClickListener {
            onVideoDeleteClick(it)
        }

    }

    var videoEntity:UploadEntity? = null
    var coverEntity:UploadEntity? = null

    private fun onVideoCoverClick(view: View) {
        videoEntity?.filex?.let {
            PictureHelper.previewVideo(this, it, it)
        }
    }

    private fun onVideoDeleteClick(view: View) {
        ivVideoImg.visibility = View.GONE
        ivVideoPlay.visibility = View.GONE
        ivVideoDelete.visibility = View.GONE
        // Only the video entity is cleared here; the cover entity keeps its value until the next
        // video upload replaces it.
        videoEntity = null
        refreshMedia()
        updateSubmitEnabled()
    }

    private fun refreshMedia() {}

    private fun onPicClick(view: View) {
        // A post holds a single video, and adding pictures is blocked while one is set.
        if (videoEntity != null ){
            Tips.show(this,getString(R.string.one_video))
            return
        }
        // At most four images are allowed. With 1 already uploaded, remain is 3 and the picker is
        // capped at 3.
        val remain = 4 - uploadedImages.size
        if (remain > 0){
            // Once an image is in the list, only images can be picked, so photos and a video are
            // not mixed; with none yet, any type is offered.
            val mimeType =
                if (uploadedImages.size > 0) PictureMimeType.ofImage() else PictureMimeType.ofAll()
            PictureHelper.pickImages(this, remain, false, mimeType = mimeType, enableCrop = false)
        }else{
            Tips.show(this,getString(R.string.max_selected_four_pic))
        }
    }

    private fun onVideoClick(view: View) {
        if (videoEntity != null ){
            Tips.show(this,getString(R.string.one_video))
        }else{
            // Three or fewer images: the video picker opens, limited to the image type. Four
            // images: the limit tip is shown instead.
            if (uploadedImages.size > 0){
                if (uploadedImages.size == 4){
                    Tips.show(this,getString(R.string.max_selected_four_pic))
                }else{
                    PictureHelper.pickVideo(this, mimeType = PictureMimeType.ofImage())
                }
            }else{
                PictureHelper.pickVideo(this)
            }
        }
    }

    private fun onContentClick(view: View) {
        cetContext.requestFocus()
        KeyboardUtils.showSoftInput(cetContext)
    }

    private fun onSubmitClick(){
        val content = cetContext.text.toString().trim()
        // Content is trimmed first, so whitespace-only text counts as empty. An empty trimmed
        // string leaves request content unset instead of sending "".
        if (!isContentEmpty(content)){
            val request = RequestTopic()
            if (content.isNotEmpty()){
                request.content = content
            }
            if (uploadedImages.isNotEmpty()){
                request.photo_list = uploadedImages.map { it.down_url }
            }
            // The video goes into the request only when the cover entity is also set; with the
            // video set but no cover, the post is sent without it.
            videoEntity?.let { entity->
                    coverEntity?.let {cover->
                        request.video_list = listOf(Video(entity.down_url,cover.down_url))
                    }
            }

            ApiService.instance.create(data = request).bindToActivity(this@PostedMsgActivity,loadingDialogLazy).subscribe(::onPostSuccess,::onPostError)
        }
    }

    private fun isContentEmpty(content: String): Boolean {
        // A post counts as empty only when it has no text, no images and no video; any one of them
        // is enough to submit or to trigger the discard prompt.
        return (content.isNullOrEmpty() && uploadedImages.isEmpty() && videoEntity == null)
    }

    private fun onPostError(it: Throwable) {
        ErrorLogger.log(it)
        ToastUtil.show(this,it.message)
    }

    private fun onPostSuccess(it: Resp) {
        ToastUtil.show(this,getString(R.string.posted_msg_sucess))
        // Listeners are notified of the new post before this screen closes.
        EventBus.getDefault().post(CommunityNotifyAddNewMsg())
        this.finish()
    }

    private fun updateSubmitEnabled() {
        val content = cetContext.text.toString().trim()
        getMenuText()?.let {
            it.isEnabled = !isContentEmpty(content)
        }
    }

    override fun loadData() {}

    override fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PictureHelper.handleResult(requestCode, resultCode, data,{
            it ->
            // picked images: upload them, then pair each uploaded path with its media
            val toUploadFilesPath = it.mapNotNull { media ->
                when {
                    media.isCut -> media.cutPath
                    media.compressPath != null -> media.compressPath
                    media.realPath != null -> media.realPath
                    else -> media.path
                }
            }
            UploadApi.uploadList(toUploadFilesPath,false).subscribeOnMain().showLoadingUntilDone(loadingDialogLazy).subscribe({
                map->
                uploadedImages.addAll(map.values)
                // Each returned path is matched back to its picked item with the same path choice
                // as above, so the two lists grow in step; a path with no match adds an upload but
                // no media entry, and the index pairing drifts.
                map.keys.forEach { path->
                    val media = it.firstOrNull { m -> when {
                        m.isCut -> m.cutPath
                        m.compressPath != null -> m.compressPath
                        m.realPath != null -> m.realPath
                        else -> m.path
                    } == path }
                    if (media != null) selectedMedia.add(media)
                }
                rvImageList.adapter?.notifyDataSetChanged()
                updateSubmitEnabled()

            },{
                ErrorLogger.log(it)
                ToastUtil.show(this,it.message)
            })
        },{
            media->
            if (media == null){
                ToastUtil.show(this,"上传失败")
            }else{
                Logger.d("BaseActivity","开始压缩上传:${media.realPath}")
                // load a frame of the video as cover, then upload cover and video together
                ImageLoader.load(this,media.realPath,0,object : RequestListener<Bitmap>{
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Zip only fires once both the cover upload and the video upload finish;
                        // if either fails, the error branch runs and neither the cover nor the
                        // video entity is set.
                        Observable.zip(uploadBitmap(resource),UploadApi.uploadMedia(this@PostedMsgActivity,media,false)
                        ){ a,b-> a to b}
                            .subscribeOnMain().showLoadingUntilDone(loadingDialogLazy).subscribe({
                            coverEntity = it.first
                            videoEntity = it.second
                            Logger.d("BaseActivity","上传成功 ： it.second:${it.second.filex},it.url:${it.second.down_url}")
                            ivVideoImg.visibility = View.VISIBLE
                            ivVideoPlay.visibility = View.VISIBLE
                            ivVideoDelete.visibility = View.VISIBLE
                            // The thumbnail is shown from the local media path, not the uploaded
                            // URL.
                            ImageLoader.load(this@PostedMsgActivity,ivVideoImg,media.path,ScaleType.CENTERCROP,
                                roundCorner = 0, placeholder = 0, errorImage = 0)
                            updateSubmitEnabled()
                        },{
                            ErrorLogger.log(it)
                            ToastUtil.show(this@PostedMsgActivity,it.message)
                        })
                        // Returning true tells Glide the result is handled, so the bitmap is not
                        // delivered to a target; it is used only for the cover upload.
                        return true
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true marks the failure as handled; the video is not uploaded
                        // and no message appears.
                        return true
                    }
                })
            }
        })
    }

    private fun uploadBitmap(resource: Bitmap): Observable<UploadEntity> {
        // The frame bitmap is written to a timestamp-named jpg in temp storage and that file's
        // path is uploaded as the video cover.
        return Observable.create<File> {
            val cacheFile = FileHelper.createTempFile(this@PostedMsgActivity, null, "temp", "${System.currentTimeMillis()}.jpg")
            BitmapUtils.save(resource, cacheFile)
            it.onNext(cacheFile)
            it.onComplete()
        }.flatMap{
            UploadApi.uploadPath(it.absolutePath,false)
        }
    }

    override fun onBackPressed() {
        val content = cetContext.text.toString().trim()
        // Leaving with unsent text or media asks for confirmation first; finish only runs on a
        // positive answer.
        if (!isContentEmpty(content)){
            SimpleConfirmDialog(this,content = getString(R.string.cannel_posted_msg)){
                if (it)this.finish()
             }.show()
        }else{
            super.onBackPressed()
        }
    }
}
