/*
 * Shows and edits the signed-in account: email, nickname and avatar, plus logout and a link to
 * password reset. On load it fills the views from SettingsStore, then posts a get-me request whose
 * success redraws the avatar and nickname and saves the returned user. Nickname edits come from an
 * InputDialog. Avatar edits go through PhotoPickDialog, permission checks, the presenter's camera
 * or gallery picker, then onActivityResult, which Base64-encodes the compressed image. Both edits
 * end in updateUserInfo, which posts update-user-info and writes accepted values back to
 * SettingsStore, while all Rx subscriptions share one CompositeDisposable that onDestroy clears.
 */
package com.ai.ecolor.modules.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.UploadEntity
import com.ai.ecolor.protocol.bean.HeadUrlChange
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.ApiService
import unnamed.DataAnalytics
import unnamed.InputDialog
import unnamed.JsonBuilder
import unnamed.Logger
import unnamed.Navigator
import unnamed.NetworkUtil
import unnamed.PhotoPickDialog
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UploadPresenter
import unnamed.UploadView
import unnamed.UserManager
import java.io.FileInputStream
import java.io.IOException

/**
 * Implements PhotoPickDialog.OnPickListener so the pick dialog can call openCamera or openGallery
 * here, and UploadView so the presenter can report back.
 */
class AccountCenterActivity : BaseActivity(), UploadView,
    PhotoPickDialog.OnPickListener {

    /**
     * Created and attached in loadData and null before then, so callers reach it only through safe
     * calls.
     */
    private var presenter: UploadPresenter? = null
    /**
     * Avatar URL last loaded into iv_userhead, taken from SettingsStore or from the icon_url
     * returned by update-user-info.
     */
    private var headUrl: String? = null
    /**
     * The camera flow checks index 0 and then index 1, and requests both together when either one
     * is missing.
     */
    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Set on the logout click and never reset. The get-me success handler checks it so that a
     * reply arriving after logout neither redraws the views nor saves a user.
     */
    private var loggingOut = false

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to resume the camera
     * or gallery action the user chose.
     */
    private val cameraRequestCode = 1001
    private val storageRequestCode = 1002
    /**
     * Handed to the presenter's picker calls; nothing in this class assigns it, so it stays empty
     * here.
     */
    private var selectedMedia: List<LocalMedia> = ArrayList()
    /**
     * Holds the get-me and update-user-info subscriptions so they can be disposed together.
     */
    private val disposables = CompositeDisposable()


    override fun getLayoutId(): Int {
        return R.layout.activity_account_center
    }

    override fun onRelease() {
    }

    override fun onDestroy() {
        // Clearing before super.onDestroy disposes pending requests so their callbacks do not
        // touch the views of a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }


    override fun initView() {
        setTitle(getString(R.string.account_center))

    }

    override fun initListener() {
        findViewById<Button>(R.id.account_logout).setOnClickListener {
            //退出登录
            loggingOut = true
            DataAnalytics.reportEvent("User_logOut")
            UserManager.instance.logout()
            Navigator.getInstance().exitToHome(this)

        }




        findViewById<ConstraintLayout>(R.id.account_reset_password).setOnClickListener {
            startActivity(Intent(this, com.ai.ecolor.modules.account.PasswordCheckActivity::class.java))
        }
    }

    override fun onUploadStart(uploadEntity: UploadEntity, multi: Boolean) {

    }

    override fun onUploadCompleted(
        uploadEntity: UploadEntity,
        relatePath: String,
        virtualPath: String,
        multi: Boolean
    ) {
        this.presenter?.onUploadCompleted(uploadEntity, relatePath, virtualPath, multi)
    }

    override fun onAvatarSelected(file: String?, multi: Boolean) {

    }

    private fun requestUserInfo() {
        // Returns before building any request when no user is logged in, so the screen keeps
        // whatever loadData drew.
        if (!UserManager.instance.isLoggedIn()) {//未登录
            return
        }
        val mJson = JsonBuilder()
        mJson.put("cmd", "get-me")
        mJson.put("token", SettingsStore.getToken(this))
        // The body is the JSON text holding cmd and token, sent as application/json in UTF-8.
        val mBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), mJson.build().toString())
        disposables.add(ApiService.instance.getMe(mBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            { t ->
                if (t.status == 200) {
                    if (loggingOut) {
                        //已退出当前账号，请求的数据不处理
                        return@subscribe
                    }
                    Logger.d("getMeData","成功")
                    headUrl = SettingsStore.getHeadIcon(this)
                    Glide.with(this).load(headUrl).apply(RequestOptions().circleCrop().placeholder(
                        R.mipmap.icon_user_head)).into(findViewById<ImageView>(R.id.iv_userhead))
                    findViewById<TextView>(R.id.tv_account_nickname_text).text = SettingsStore.getNickname(this)
                    val data = t.data
                    // Only a non-null data payload is saved through UserManager.
                    if (data != null) {
                        UserManager.instance.saveUser(data)
                    }
                } else {
                    Logger.d("getMeData","失败")
                }
            },
            { e ->
                //do nothing
            }))
    }

    override fun loadData() {
        presenter = UploadPresenter()
        // Must run before the pick dialog can be opened, because takePhoto and selectPicture go
        // through this presenter.
        presenter!!.attachView(this,null)

        if(UserManager.instance.isLoggedIn()){//已登录
            findViewById<TextView>(R.id.account_email_text).text = SettingsStore.getEmail(this)

            val nickname = SettingsStore.getNickname(this)
            // An empty saved nickname falls back to the saved email, so the nickname row shows the
            // email instead of a blank.
            if(nickname==""){
                findViewById<TextView>(R.id.tv_account_nickname_text).text = SettingsStore.getEmail(this)
            }else{
                findViewById<TextView>(R.id.tv_account_nickname_text).text = nickname
            }

            headUrl = SettingsStore.getHeadIcon(this)
            Glide.with(this).load(headUrl).apply(RequestOptions().circleCrop().placeholder(
                R.mipmap.icon_user_head)).into(findViewById<ImageView>(R.id.iv_userhead))
        }

        findViewById<ConstraintLayout>(R.id.cl_account_prophoto).setOnClickListener {
            val dialog = PhotoPickDialog(this@AccountCenterActivity)
            dialog.setListener(this@AccountCenterActivity)
            dialog.show()
        }
        findViewById<ConstraintLayout>(R.id.tv_account_nickname).setOnClickListener {
            val builder = InputDialog.Builder(this)
            builder.setTitle(getString(R.string.account_nickname))
            builder.setHint(getString(R.string.please_input))
            // The nickname input is limited to 20 characters.
            builder.setMaxLength(20)
            builder.setPositiveButton(getString(R.string.confirm), object : InputDialog.OnConfirmListener{
                override fun onConfirm(value: String) {
                    // An empty icon value makes updateUserInfo send only nick_name and skip the
                    // avatar branch.
                    updateUserInfo(value,"")
                }
            })
            val dialog = builder.create()
            dialog.show()

        }
        // Runs after the local values are shown, so a successful reply redraws over them.
        requestUserInfo()
    }
    /**
     * Returns null for a null or empty path, or when opening, reading or encoding throws;
     * otherwise returns the file's bytes as one Base64 string.
     */
    private fun readFileAsBase64(imagePath: String?): String? {
        if (TextUtils.isEmpty(imagePath)) {
            return null
        }
        var inputStream: FileInputStream? = null
        var base64: String? = null
        try {

            inputStream = FileInputStream(imagePath)

            // The buffer is sized from available() and filled by a single read.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            // NO_WRAP leaves out line breaks, so the result goes into the JSON as one string
            // value.
            base64 = Base64.encodeToString(buffer, Base64.NO_WRAP)
            Logger.d("AccountCenterActivity", "readByteFromFile" + base64.length)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing runs in finally on both success and failure; a close error is only printed.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return base64
    }

    /**
     * Both fields are optional: an empty nickName, or a null or empty iconUrl, leaves that key out
     * of the request. The loading indicator shown first is hidden by both the success and the
     * error handler.
     */
    private fun updateUserInfo(nickName:String,iconUrl:String?){
        showLoading(getString(R.string.tip_loading))
        val mJson = JsonBuilder()
        mJson.put("cmd", "update-user-info")
        mJson.put("token",SettingsStore.getToken(this))
        if(nickName!=""){
            mJson.put("nick_name",nickName)
        }
        if(iconUrl!=null && iconUrl!=""){
            Logger.d("AccountCenterActivity", "readByteFromFile iconUrl" + iconUrl.length)
            mJson.put("icon_url",iconUrl)
        }
        val m  = mJson.build()
        val mBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), m.toString())
        disposables.add(ApiService.instance.updateInfo(mBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            { t ->
                val jsonObject = JSONObject(t)
                if (jsonObject.get("status") == 200) {
                    Logger.d("AccountCenterActivity","updateUserInfo 成功")
                    // Only fields that were actually sent are applied locally.
                    if(nickName!=""){
                        findViewById<TextView>(R.id.tv_account_nickname_text).text = nickName
                        SettingsStore.setNickname(this, nickName)
                    }
                    if(iconUrl!="") {
                        // For an avatar change, the shown and stored URL is the icon_url returned
                        // by the server, not the Base64 data that was sent. HeadUrlChange is then
                        // posted so EventBus subscribers can refresh.
                        headUrl = jsonObject.get("icon_url") as String?
                        Glide.with(this).load(headUrl).apply(RequestOptions().circleCrop().placeholder(
                            R.mipmap.icon_user_head)).into(findViewById<ImageView>(R.id.iv_userhead))
                        SettingsStore.setHeadIcon(this, headUrl!!)
                        EventBus.getDefault().post(HeadUrlChange())
                    }
                } else {
                    Logger.d("AccountCenterActivity","updateUserInfo 失败")
                }
                // Runs for both status outcomes, so the loading indicator always closes after a
                // reply.
                hideLoading()
            },
            { e ->
                hideLoading()
                // A toast appears only when the device is offline; any other error just closes the
                // loading indicator.
                if (!NetworkUtil.isConnected(this)) {
                    ToastUtil.show(this, "Commit failure,please check network...")
                }
            }))
    }

    override fun openCamera() {
        // The camera opens only when both permissions are already held. If either is missing, both
        // are requested under cameraRequestCode and onRequestPermissionsResult resumes the action.
        if(checkAndRequestPermission(cameraPermissions[0], cameraRequestCode,cameraPermissions)){
            if(checkAndRequestPermission(cameraPermissions[1], cameraRequestCode,cameraPermissions)){
                presenter?.takePhoto(this,selectedMedia,true)
            }

        }
    }

    /**
     * 选取图片
     */
    override fun openGallery() {
        if(checkAndRequestPermission(storagePermissions[0], storageRequestCode,storagePermissions)){
            // The chosen image comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            presenter?.selectPicture(this,selectedMedia,1,true)
        }
    }
    /**
     * 检查和请求权限声明
     * @param permission 权限名称
     * @param requestCode 请求码
     * @param permissions 权限集合
     * @return withinCondition 是否已经获得权限（true 是；false 否）
     */
    private fun checkAndRequestPermission(permission: String, requestCode: Int, permissions: Array<String>) : Boolean {
        var withinCondition = true
        // Below Android M permissions are granted at install, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                withinCondition = false
                // Requests the whole array, not only the missing permission, and returns false so
                // the caller stops until the permission result arrives.
                requestPermissions(permissions, requestCode)}
        }
        return withinCondition
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for every request code.
        if(resultCode!= Activity.RESULT_OK){
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST-> {
                val result = PictureSelector.obtainMultipleResult(data)

                // Only the first selected item is used; an empty result only logs.
                if(result!=null && result.isNotEmpty()){
                    showLoading(getString(R.string.tip_loading))
                    Logger.d("AccountCenterActivity","cutpath="+result[0].cutPath+
                            "  compressPath="+result[0].compressPath)
                    // compressPath is read, so the image that gets uploaded is the compressed copy
                    // rather than the cut copy.
                    val readFile = readFileAsBase64(result[0].compressPath)
                    // readFileAsBase64 returns null when compressPath is empty or reading fails,
                    // so in that case the loading is closed and no update is sent.
                    if (readFile == null) {
                        hideLoading()
                        return
                    }
                    // An empty nickname means only icon_url is sent.
                    updateUserInfo("",readFile)
                }else{
                    Logger.d("AccountCenterActivity","图片为空")
                }
            }
        }

    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            cameraRequestCode -> {
                // An empty grantResults, which Android gives when the request is interrupted, does
                // nothing.
                if (grantResults.isNotEmpty()) {
                    var withinCondition = true
                    // Every result must be granted: for example, camera granted but storage denied
                    // leaves the photo untaken.
                    grantResults.forEach {
                        if (it != PackageManager.PERMISSION_GRANTED) {
                            withinCondition = false
                        }
                    }

                    if (withinCondition) {
                        presenter?.takePhoto(this,selectedMedia,true)
                    }
                }
            }
            storageRequestCode ->{
                 // Only the single storage permission is checked before opening the gallery
                 // picker.
                 if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                     //选择图片
                     presenter?.selectPicture(this,selectedMedia,1,true)
                 }
            }
        }
    }

}
