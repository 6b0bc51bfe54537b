/*
 * Lets the user rename or delete one group. The screen works on a clone of the home group
 * fragment's group list and uploads that whole clone with syncGroupInfo. The fragment's copy is
 * replaced only after a sync succeeds. On failure the name is put back, or the clone is rebuilt
 * from the fragment. A group whose type is not 3 first gets a delete command over the device
 * connection, and only then is it removed from the clone and synced.
 */
package com.ai.ecolor.modules.home.group.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.bean.BaseGroupBean
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.bean.GroupGetBean
import com.ai.ecolor.modules.home.subfragment.BaseHomeAllFragment
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.protocol.bean.BleDisconnectEvent
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleTitleConfirmDialog
import unnamed.ApiService
import unnamed.XLogger
import unnamed.BleProtocolService
import unnamed.JsonUtils
import unnamed.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import unnamed.PacketBuilder
import okhttp3.RequestBody
import unnamed.bindToActivity
import unnamed.SettingsStore
import unnamed.ToastUtil

class GroupSettingActivity : BaseActivity() {
    /**
     * Defaults that stay in place when the launching intent lacks the matching extra.
     */
    var groupType = 1
    var groupName = ""
    var groupId = 0
    /**
     * The group being edited, looked up by type and id inside groupGetBean; null when groupGetBean
     * is null or holds no match, and then rename changes nothing and delete does nothing.
     */
    var currentGroupBean: BaseGroupBean<out BaseGroupDevice>? = null
    var device: BDevice? = null
    var groupGetBean: GroupGetBean? = null

    /**
     * Read once on first use and passed to PacketBuilder when building the delete command.
     */
    private val protocolVersion: Int by lazy { SettingsStore.getUserId(this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_group_setting
    }

    override fun initView() {
        setTitle(getString(R.string.group_setting))
        groupType = intent.getIntExtra("type", groupType)
        // The key "grouName" must match the one written in start(), or the default name is used.
        groupName = intent.getStringExtra("grouName") ?: groupName
        groupId = intent.getIntExtra("groupId", groupId)
        device = intent.getParcelableExtra("device") as BDevice?
        findViewById<EditText>(R.id.etGroupName).setText(groupName)
        findViewById<TextView>(R.id.setting_device_type_name).setText(getString(BaseGroupBean.getShowTitleName(groupType)))
        // A clone is taken so edits made here do not reach the fragment's list until a sync
        // succeeds; if the fragment or its groupInfo is null, groupGetBean stays null.
        BaseHomeAllFragment.homeGroupFragment?.groupInfo?.clone()?.let {
            groupGetBean = it
        }
        currentGroupBean = groupGetBean?.getGroupBeanByType(groupType, groupId)
    }

    override fun loadData() {
    }

    override fun onRelease() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.setting_device_name_close).setOnClickListener {
            findViewById<EditText>(R.id.etGroupName).setText("")
        }
        // Cancel only restores the text field to the last saved name and puts the cursor at its
        // end; nothing is sent.
        findViewById<TextView>(R.id.setting_device_cancel).setOnClickListener {
            findViewById<EditText>(R.id.etGroupName).setText(groupName)
            findViewById<EditText>(R.id.etGroupName).setSelection(groupName.length)
        }
        findViewById<TextView>(R.id.setting_device_confirm).setOnClickListener {
            // The trimmed text is written into the cloned bean before the request, because the
            // sync serializes groupGetBean as the payload.
            currentGroupBean?.let {
                it.group_name = findViewById<EditText>(R.id.etGroupName).text.toString().trim()
            }
            requestGroupSync().bindToActivity(this, this).subscribe({
                XLogger.write("APP408 [grouptype:$groupType,groupid:$groupId]")
                // groupName becomes the new saved name, so a later cancel or failure reverts to
                // it.
                groupName = currentGroupBean?.group_name ?: groupName
                var groupFragment = BaseHomeAllFragment.homeGroupFragment
                // The fragment takes its own copy of the clone, since this screen keeps editing
                // it afterwards.
                groupFragment?.groupInfo = groupGetBean?.clone()
                ToastUtil.show(this@GroupSettingActivity, getString(R.string.change_sucess))
                setResult(Activity.RESULT_OK)
            }, {
                Logger.e(it)
                // Rolls the cloned bean back to the last saved name so the clone matches the
                // server again.
                currentGroupBean?.group_name = groupName
                ToastUtil.show(this@GroupSettingActivity, it.message)
            })
        }
        findViewById<Button>(R.id.setting_device_delete).setOnClickListener {
            SimpleTitleConfirmDialog(
                    this,
                    title = getString(R.string.deldet_group),
                    message = getString(R.string.confirm_del_group),
                    listener = object : CommonDialog.OnResultListener {
                        override fun onResult(confirmed: Boolean) {
                            if (confirmed) {
                                // Only a confirmed dialog deletes; dismissing it leaves the group
                                // untouched.
                                submitGroup()
                            }
                        }
                    }).show()
        }
    }

    private fun submitGroup() {
        currentGroupBean?.let { groupBean ->
            val updateObserver =
                    if (currentGroupBean?.type == 3) {
                        groupGetBean?.delGroupBean(groupBean)
                        requestGroupSync()
                    } else {
                        // Sends the delete command and emits true, or passes any exception to
                        // onError; flatMap then removes the group from the clone and syncs, so a
                        // failed send never changes the local list.
                        Observable.create(
                                ObservableOnSubscribe<Boolean> { emitter ->
                            try {
                                BleProtocolService.getInstance()
                                    .sendRequest(
                                        device?.mDevice,
                                        PacketBuilder.buildDeleteGroupCommand(
                                            protocolVersion,
                                            groupBean.group_id
                                        )
                                    )
                                emitter.onNext(true)
                                emitter.onComplete()
                            } catch (e: Exception) {
                                emitter.onError(e)
                            }
                        }).flatMap {
                                    groupGetBean?.delGroupBean(groupBean)
                                    requestGroupSync()
                                }
                    }
            updateObserver.bindToActivity(this, this).subscribe({
                XLogger.write("APP409 [grouptype:$groupType,groupid:$groupId]")
                var groupFragment = BaseHomeAllFragment.homeGroupFragment
                groupFragment?.groupInfo = groupGetBean
                ToastUtil.show(this@GroupSettingActivity, getString(R.string.del_sucess))
                // Result code 100 tells the caller the group was deleted, unlike RESULT_OK, which
                // the rename path uses.
                setResult(100)
                finish()
            }, {
                Logger.e(it)
                var groupFragment = BaseHomeAllFragment.homeGroupFragment
                // Throws away the clone, which may already lack the group, and takes a fresh clone
                // plus bean from the fragment so a retry starts from the fragment's data.
                groupGetBean = groupFragment?.groupInfo?.clone()
                currentGroupBean = groupGetBean?.getGroupBeanByType(groupType, groupId)
                ToastUtil.show(this@GroupSettingActivity, it.message)
            })
        }
    }

    private fun requestGroupSync(): Observable<Resp<GroupGetBean>> {
        // Posts groupGetBean as JSON with a UTF-8 content type; if serialization gives null, "{}"
        // is sent instead.
        return ApiService.instance.syncGroupInfo(
                RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        JsonUtils.toJson(groupGetBean) ?: "{}"
                )
        )
    }

    override fun onBleDataChanged(mode: ModeBean) {
        super.onBleDataChanged(mode)
        // A disconnect event closes the screen.
        if (mode is BleDisconnectEvent) {
            finish()
        }
    }

    override fun adjustContent() {
    }

    companion object {
        /**
         * Starts the screen for a result, passing the group's type, name and id plus the device
         * that delete commands go to.
         */
        fun start(
                context: Activity, groupBean: BaseGroupBean<out BaseGroupDevice>,
                device: BDevice?,
                requestCode: Int) {
            context.startActivityForResult(
                    Intent(context, GroupSettingActivity::class.java)
                            .putExtra("type", groupBean.type)
                            .putExtra("grouName", groupBean.group_name)
                            .putExtra("groupId", groupBean.group_id)
                            .putExtra("device", device), requestCode
            )
        }
    }
}
