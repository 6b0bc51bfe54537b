/*
 * Runs one screen in three modes picked by the "type" extra: 0 is a fast exchange with order
 * number and email prefilled and hidden, 1 is a report with an editable email, and 2 shows a
 * submitted MyIssueEntity read-only. Photos flow from PhotoPickDialog to openCamera or
 * openGallery, through a permission check, into the picker, back to onActivityResult, and then to
 * upload through imageUploader. The two onUploaded callbacks end by appending each down_url to
 * photoPaths. photoPaths is the same list the grid adapter shows and the commit request sends. The
 * commit button validates the form and posts a RequestFeedback.
 */
package com.ai.ecolor.modules.mine

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.ecolor.R
import com.ai.ecolor.adapter.ImageLatticeAdapter
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.MyIssueEntity
import com.ai.ecolor.net.bean.UploadEntity
import com.ai.ecolor.net.bean.request.RequestFeedback
import com.ai.ecolor.widget.dialog.device.DeviceTypeChooseAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_feedback.*
import unnamed.ApiService
import unnamed.ConfirmDialog
import unnamed.Listener
import unnamed.DeviceChooseDialog
import unnamed.DeviceTypeItem
import unnamed.DeviceUtil
import unnamed.ImagePreviewDialog
import unnamed.FeedbackPresenter
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.PhotoPickDialog
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.ColorModeState
import unnamed.UserManager
import unnamed.EmailValidator

class FeedbackActivity : BaseActivity(), Listener, PhotoPickDialog.OnPickListener, ColorModeState {

    /**
     * Created and attached in loadData and set to null in onRelease, so the !! calls in
     * onActivityResult rely on onRelease not having run yet.
     */
    private var imageUploader: FeedbackPresenter? = null

    private val typeDefault = 0
    /**
     * Read from the "status" extra in my-issue mode; values of 2 or more choose the settled icon
     * and the addressed dialog title, lower values the in-process ones.
     */
    private var issueStatus = 0
    /**
     * Set only by picking from the device dialog, and sent as guid only for logged-in users; it
     * stays null if no device is picked.
     */
    private var selectedGuid: String? = null
    private var myIssue: MyIssueEntity? = null
    /**
     * Built on the first confirmExit call and reused afterwards.
     */
    private var unsavedDialog: ConfirmDialog? =null
    /**
     * Assigned in loadData, so the device-name click handler set in initView needs loadData to
     * have run before the tap.
     */
    private lateinit var deviceDialog: DeviceChooseDialog
    private var photoAdapter: ImageLatticeAdapter? = null
    /**
     * Filled in loadData from the stored SKU data, one item per SKU, with name = sku and value =
     * guid.
     */
    private val deviceList = mutableListOf<DeviceTypeItem>()      //设备列表
    /**
     * Uploaded image URLs, at most 4 by the checks before each pick. The same list instance backs
     * the photo grid and is sent as photo_ulr, so changes only need notifyDataSetChanged.
     */
    private var photoPaths = mutableListOf<String>()

    //九宫格布局
    private val layoutManager: GridLayoutManager by lazy {
        // Four columns, matching the four-photo limit.
        GridLayoutManager(this, 4)
    }
    // 权限
    private val cameraPermissions = arrayOf(android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val storagePermissions = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Separate codes let onRequestPermissionsResult resume the camera flow or the gallery flow.
     */
    private val cameraRequestCode: Int = 1001
    private val storageRequestCode: Int = 1002
    //图片列表
    private var selectedMedia: List<LocalMedia> = arrayListOf()
    // Feedback more（default）：0；report ：1；my issue：2
    private val typeReport = 1
    private val typeMyIssue= 2
    /**
     * Defaults to 0 (fast exchange) when the "type" extra is missing.
     */
    private var feedbackType:Int? = 0

    override fun initView() {
        feedbackType = intent.getIntExtra("type",0)
        when (feedbackType) {
            typeDefault -> {
                val ordernum = intent.getStringExtra("ordernum")
                val email = intent.getStringExtra("email")
                //快速换货,初始化已有数据
                feedback_device_type_et.setText(ordernum)
                feedback_device_type_et.isFocusable = false
                cl_ordernum.visibility = View.GONE
                feedback_email_et.setText(email)
                feedback_email_et.isFocusable = false
                cl_email.visibility = View.GONE
                // The tip shows because this mode refuses to submit without a photo.
                tv_photo_add_tip.visibility = View.VISIBLE
                setTitle(getString(R.string.fast_exchange))
            }

            typeReport -> {
                //若用户已登录，email可读可修改
                if (UserManager.instance.isLoggedIn()) {
                    val mail = SettingsStore.getEmail(this)
                    feedback_email_et.setText(mail)
                }
                setTitle(getString(R.string.feedback))
            }

            typeMyIssue -> {
                // 初始化已提交过的反馈数据
                myIssue = intent.getSerializableExtra("data") as MyIssueEntity?
                view_point1.visibility = View.GONE
                view_point2.visibility = View.GONE
                view_point3.visibility = View.GONE
                view_point4.visibility = View.GONE
                iv_progress.visibility = View.VISIBLE
                feedback_device_name_et.setText(myIssue?.sku)
                feedback_device_name_et.isFocusable = false
                feedback_device_type_et.setText(myIssue?.orderNum)
                feedback_device_type_et.isFocusable = false
                feedback_device_title_et.setText(myIssue?.title)
                feedback_device_title_et.isFocusable = false
                feedback_email_et.setText(myIssue?.email)
                feedback_email_et.isFocusable = false
                feedback_device_content.setText(myIssue?.detail)
                feedback_device_content.isFocusable = false
                myIssue?.also {
                    photoPaths.addAll(it.photo_ulr)
                }
                // Hiding the commit and add-photo controls makes this mode view-only.
                feedback_device_commit_bt.visibility = View.GONE
                feedback_device_pic_img.visibility = View.GONE
                feedback_device_pic_img.isEnabled = false
                feedback_device_name_more.isEnabled = false
                tv_tip.visibility = View.GONE
                val addressTime = intent.getStringExtra("title").toString()
                setTitle("My Issue")
                tv_myissue_tip.visibility = View.VISIBLE
                tv_myissue_tip.text = addressTime
            }
        }

        feedback_device_content.addTextChangedListener(NoOpTextWatcher())


        //选择设备型号
        feedback_device_name_more.setOnClickListener{
            // deviceDialog must already be built by loadData, otherwise this throws.
            deviceDialog.show()
        }
        //提交
        feedback_device_commit_bt.setOnClickListener{
            //设备型号 device_name
            val deviceName =feedback_device_name_et.text.toString()
            // The checks run in a fixed order: device, title, content, email presence, email
            // format, network, then photos. The first failing check shows a toast and stops the
            // submit.
            if (deviceName.trim() ==""){
                ToastUtil.showToast(this, getString(R.string.tip_commit_failure_null))
                return@setOnClickListener
            }
            //订单号 odrderNumber 可选填 可以为空
            //标题 title
            val title = feedback_device_title_et.text.toString()
            if (title.trim() == ""){
                ToastUtil.showToast(this, getString(R.string.tip_commit_failure_title_null))
                return@setOnClickListener
            }
            //问题描述 content
            val content = feedback_device_content.text.toString()
            if (content.trim()=="") {
                ToastUtil.showToast(this, "Commit failure,problem content not null...")
                return@setOnClickListener
            }
            //邮箱 必填
            val email = feedback_email_et.text.toString()
            if (email.trim() == "") {
                ToastUtil.showToast(this, getString(R.string.http_status_code_4001))
                return@setOnClickListener
            }
            // An empty email and a malformed email show the same message.
            if (!EmailValidator.isValid(email.trim())) {
                ToastUtil.showToast(this, getString(R.string.http_status_code_4001))
                return@setOnClickListener
            }

            //无网络检查
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.showToast(this, "Commit failure,please check network...")
                return@setOnClickListener
            }
            //照片 至少选择一张
            if (feedbackType==typeDefault&& photoAdapter?.getData()?.size==0){
                ToastUtil.showToast(this, getString(R.string.must_select_photo))
                return@setOnClickListener
            }

            //参数
            val type = if (feedbackType != typeReport) {
                //fast exchange
                "exchange_goods"
            } else
                //feedBack
                "report"

            // Every text value is trimmed except detail, which is sent as typed. photo_ulr gets
            // the live photoPaths list.
            val feedback = RequestFeedback().also {
                it.cmd = "issue-report"
                it.sku = deviceName.trim()
                it.orderNum = feedback_device_type_et.text.toString().trim()
                it.title = title.trim()
                it.detail = content
                it.email = email.trim()
                it.mac = DeviceUtil.getMacAddress(this)
                it.photo_ulr = photoPaths
                it.type = type
                // useremail and guid are only set for logged-in users; otherwise they keep
                // whatever RequestFeedback starts with.
                if (UserManager.instance.isLoggedIn()) {
                    it.useremail = SettingsStore.getEmail(this)
                    it.guid = selectedGuid
                }
            }
            //提交
            showLoading(getString(R.string.tip_loading))
            // The request runs on the io scheduler and its result is handled on the main thread.
            // Loading is hidden on success and on error. Status 200 opens the success screen with
            // the same type and finishes this one; any other status, or an error, shows the same
            // failure toast.
            ApiService.instance
                    .commitFeedback(feedback)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resp ->
                        hideLoading()
                        if (resp.status == 200) {
                            val intent = Intent(this, FeedbackComSucActivity::class.java)
                            intent.putExtra("type", feedbackType!!)
                            startActivity(intent)
                            Navigator.getInstance().finishActivity(this)
                        } else {
                            ToastUtil.showToast(this, getString(R.string.tip_commit_failure))
                        }
                    }, { e ->
                        hideLoading()
                        ToastUtil.showToast(this, getString(R.string.tip_commit_failure))
                    })
        }
    }

    override fun initListener() {
    }

    /**
     * 退出时提醒是否保存
     */
    private fun confirmExit(){
        // Leaves at once when the device, order, title and content fields are blank and there are
        // no photos; the email is not checked here.
        if (feedback_device_name_et.text.toString().trim() == ""
                && feedback_device_type_et.text.toString().trim() == ""
                && feedback_device_title_et.text.toString().trim() == ""
                && feedback_device_content.text.toString().trim() == ""
                && photoPaths.size <= 0
        ) {
            finish()
            return
        }

        // Showing a dialog on a destroyed activity would fail, so this returns early.
        if (isDestroyed) {
            return
        }
        if (unsavedDialog == null) {
            unsavedDialog = ConfirmDialog(this, getString(R.string.save_raft))
            unsavedDialog!!.setCancelable(true)
            unsavedDialog!!.setListener(object : ConfirmDialog.Listener {
                override fun onConfirm() {
                    finish()
                }
            })
            unsavedDialog!!.show()
        } else if (!unsavedDialog!!.isShowing) {
            unsavedDialog!!.show()
        }
    }


    override fun openCamera() {
        // checkPermission requests the permissions and returns false when one is missing; the flow
        // then resumes in onRequestPermissionsResult. If the first check fails, && skips the
        // second, so one request with both permissions is sent.
        if (checkPermission(cameraPermissions[0], cameraRequestCode,cameraPermissions) &&
                checkPermission(cameraPermissions[1], cameraRequestCode,cameraPermissions)
        ) {
            if (photoPaths!!.size >= 4) {
                ToastUtil.showToast(this, getString(R.string.up_image_tip))
                return
            }
            // true: the picker gives each photo the compressed copy (compressPath) that
            // onActivityResult uploads.
            imageUploader?.selectImage(this, selectedMedia, true)
        }
    }

    override fun loadData() {


        //拿到设备列表
        val entity = SettingsStore.loadDeviceSku(this)
        // A null entity leaves the list empty with no toast; only a non-null entity with no SKUs
        // shows the empty-device toast. A null product, skuList, sku or guid throws.
        if (entity != null) {
            for (product in entity.product!!) {
                for (databean in product.skuList!!) {
                    val deviceItem = DeviceTypeItem().also {
                        it.name = databean.sku!!
                        it.value = databean.guid!!
                    }
                    deviceList.add(deviceItem)
                }
            }
            if (deviceList.size == 0) {
                ToastUtil.showToast(this, getString(R.string.tip_device_null))
            }
        }


        //选择设备型号Dialog
        val builder = DeviceChooseDialog.Builder(this)
        builder.setDeviceList(deviceList)
        builder.setListener(object : DeviceTypeChooseAdapter.OnItemSelectedListener {
            // Fills the name field and records the guid that submit sends.
            override fun onItemSelected(position: Int, name: String, guid: String) {
                feedback_device_name_et.setText(name)
                selectedGuid = guid
                deviceDialog.dismiss()
            }
        })
        deviceDialog = builder.build()

        imageUploader = FeedbackPresenter()
        imageUploader!!.attach(this, null)


        feedback_device_pic_img.setOnClickListener {

            // The limit is checked before the pick dialog opens and again in each picker path.
            if (photoPaths!!.size >= 4) {
                ToastUtil.showToast(this, getString(R.string.up_image_tip))
                return@setOnClickListener
            }

            val pickerDialog = PhotoPickDialog(this)
            pickerDialog.setListener(this)
            pickerDialog.show()
        }

        // Matches onBackPressed: only report mode asks before leaving.
        toolbar?.setNavigationOnClickListener {
            if (feedbackType != typeReport) {
                finish()
            } else {
                confirmExit()
            }
        }

        // false in my-issue mode; the value is passed to ImageLatticeAdapter.
        var showIcon = true
        if (feedbackType == typeMyIssue) {
            issueStatus = intent.getIntExtra("status", 0)
            if (issueStatus >= 2) {
                iv_progress.setImageDrawable(resources.getDrawable(R.drawable.settled))
            } else
                iv_progress.setImageDrawable(resources.getDrawable(R.drawable.in_process))
            // The toolbar icon opens a dialog whose title depends on issueStatus, using the same
            // threshold of 2.
            setMenuIcon(R.drawable.top_question,
                    {
                        val title: String

                        if (issueStatus >= 2) {
                            title = getString(R.string.my_issue_diaolog_addressed)
                        } else
                            title = getString(R.string.my_issue_diaolog_dealing)
                        val statusDialog = ConfirmDialog(this, title, getString(R.string.my_issue_diaolog_content))

                        statusDialog.setCancelable(true)
                        statusDialog.setListener(object : ConfirmDialog.Listener {
                            override fun onConfirm() {

                            }
                        })
                        statusDialog.show()
                    })
            showIcon = false
        }

        // 照片列表
        photoAdapter = ImageLatticeAdapter(this, photoPaths!!, showIcon)


        photoAdapter?.setSPhotoListener(object : ImageLatticeAdapter.PhotoListener {

            override fun onPhotoClick(position: Int, photoString: String) {

                ImagePreviewDialog(this@FeedbackActivity, photoString).show()
            }

            override fun onPhotoDelete(position: Int, photoString: String) {
                // Removes by grid position from the shared list, then brings the add-photo tip
                // back once the grid is empty.
                photoPaths.removeAt(position)
                photoAdapter!!.notifyDataSetChanged()
                if (photoAdapter?.getData()?.size == 0)
                    tv_photo_add_tip.visibility = View.VISIBLE
            }

        })
        rv_photo.setLayoutManager(layoutManager)
        rv_photo.setAdapter(photoAdapter)

        //点击问题区域时让内容输入框获取焦点
        feedback_device_problem_layout.setOnClickListener {
            feedback_device_content.isFocusable = true
            feedback_device_content.isFocusableInTouchMode = true
            feedback_device_content.requestFocus()
        }


    }

    override fun onRelease() {
        // Later callbacks that use ?. skip work; the !! uses would throw.
        imageUploader = null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 图片选择结果回调
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 188) {
            // 图片选择结果回调
            val selectTemporaryList = PictureSelector.obtainMultipleResult(data)
            if (selectTemporaryList == null || selectTemporaryList.isEmpty()) {
                Logger.d("FeedbackActivity", "图片为空")
                return
            }
            showLoading(getString(R.string.tip_loading))
            // Loading is shown once, and the second argument is true only for the final file. For
            // 3 files, indexes 0, 1 and 2 pass false, false and true. onUploaded hides loading
            // only when isLast is true.
            if (selectTemporaryList.size == 1) {
                imageUploader!!.uploadFile(selectTemporaryList[0].compressPath, true, false)
            } else {
                selectTemporaryList.forEachIndexed { index, localMedia ->
                    imageUploader!!.uploadFile(localMedia.compressPath, (index == selectTemporaryList.size - 1), false)
                }
            }
        }
    }

    override fun onBackPressed() {
        if (feedbackType != typeReport) {
            finish()
        } else {
            confirmExit()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera path needs every permission granted; the storage path checks only the first
        // result.
        when (requestCode) {
            cameraRequestCode -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    if (photoPaths!!.size >= 4) {
                        ToastUtil.showToast(this, getString(R.string.up_image_tip))
                        return
                    }
                    imageUploader?.selectImage(this, selectedMedia, true)
                }
            }
            storageRequestCode -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (photoPaths!!.size >= 4) {
                        ToastUtil.showToast(this, getString(R.string.up_image_tip))
                        return
                    }
                    // The picker gets the remaining slots; with 1 photo it allows up to 3 more.
                    imageUploader?.selectImages(this, selectedMedia, (4 - photoPaths!!.size), true)
                }
            }
        }
    }

    override fun openGallery() {

        if (checkPermission(storagePermissions[0], storageRequestCode, storagePermissions)) {
            if (photoPaths!!.size >= 4) {
                ToastUtil.showToast(this, getString(R.string.up_image_tip))
                return
            }
            imageUploader?.selectImages(this, selectedMedia, (4 - photoPaths!!.size), true)
        }
    }

    /**
     * Below API 23 this always returns true. Otherwise a missing permission requests the whole
     * array under requestCode and returns false, so the caller stops until the permission result
     * arrives.
     */
    private fun checkPermission(permission: String, requestCode: Int, permissions: Array<String>): Boolean {
        val res: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            res = if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted, request it
                requestPermissions(permissions, requestCode)
                false
            } else {
                // Permission has already been granted
                true
            }
        } else res = true
        return res
    }

    override fun onUploadFailed(path: String?, isSingleImgUpload: Boolean) {
        // Loading is hidden only when the flag is set; every failure shows the toast.
        if (isSingleImgUpload) {
            hideLoading()
        }
        ToastUtil.showToast(this, getString(R.string.tip_commit_failure))
    }

    override fun onUploaded(upload: UploadEntity, file: String, fileName: String, last: Boolean) {
        // First upload stage: forwards the same arguments to uploadImage, whose result comes back
        // through the other onUploaded.
        imageUploader?.uploadImage(upload, file, fileName, last)
    }

    override fun onUploaded(upload: UploadEntity, isLast: Boolean) {
        // Second stage: loading is hidden only for the last file, but every URL is appended and
        // shown.
        if (isLast) {
            hideLoading()
        }
        tv_photo_add_tip.visibility = View.GONE
        photoPaths.add(upload.down_url)
        photoAdapter?.notifyDataSetChanged()
    }
}
