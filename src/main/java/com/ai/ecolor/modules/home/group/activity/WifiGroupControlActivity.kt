/*
 * Controls a group of Wi-Fi devices through publish/subscribe topics. A list of per-device topics
 * is rebuilt whenever the group's devices change, and every device's online flag is reset to
 * false. initContent subscribes to the account topic and, once subscribed, asks each device topic
 * for a sync. Any reply with a valid header marks the device whose guid appears in the reply topic
 * as online. Five seconds after initContent, message 101 shows the question icon if any device is
 * still offline. finish unsubscribes every topic and clears pending handler messages.
 */
package com.ai.ecolor.modules.home.group.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.bean.WifiGroupDeviceBean
import com.ai.ecolor.modules.home.group.adapter.FragmenGroupPagerAdapter
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.WifiDisconnectEvent
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import java.lang.ref.WeakReference
import unnamed.CommandPacket
import unnamed.DebugFlags
import unnamed.DeviceTypeLabels
import unnamed.CommandQueue
import unnamed.ProtocolCommands
import unnamed.SettingsStore
import unnamed.TopicHelper

class WifiGroupControlActivity : BaseGroupControlActivity() {

    /**
     * Account-derived value used to build both the subscribe topic and each device topic.
     */
    private val topicPrefix: String by lazy {
        SettingsStore.getEmailMd5(this)
    }
    private val handler: MainHandler by lazy {
        MainHandler(this)
    }


    /**
     * A changed device set reruns the whole subscribe-and-sync step.
     */
    override fun onDevicesUpdated() {
        initContent()
    }

    override fun onRelease() {

    }

    override fun onGroupDeleted() {
    }


    override fun initContent() {
        // Gives devices five seconds to answer the sync before the offline indicator is evaluated.
        handler.sendEmptyMessageDelayed(101, 5 * 1000L)
        val topic = TopicHelper.getSubscribeTopic(topicPrefix)
        CommandQueue.subscribe(
                topic,
                { z ->
                    for (onLineTopic in topicList) {
                        // Published only after the subscription callback fires, so replies are not
                        // missed before the topic is subscribed.
                        CommandQueue.publish(onLineTopic, ProtocolCommands.buildSyncCommand().toByteArray())
                    }
                },
                { s, bytes ->
                    if (ProtocolCommands.isValidHeader(bytes)) {
                        updateDeviceOnline(s, true)
                    }
                }
        )
    }


    private fun updateOnlineIndicator() {
        deviceListView?.getIvQuestionView()?.let {
            // The icon is hidden only when every device is online; one offline device makes it
            // visible.
            val find = groupDevices.firstOrNull { !it.isOnLine }
            it.visibility = if (find == null) View.GONE else View.VISIBLE
        }
    }


    override fun finish() {
        // Unsubscribes the subscribe topic and every device topic and drops the pending 101
        // message, so the indicator never runs after the screen closes.
        super.finish()
        CommandQueue.unsubscribe(TopicHelper.getSubscribeTopic(topicPrefix))
        for (item in topicList) {
            CommandQueue.unsubscribe(item)
        }
        handler.removeCallbacksAndMessages(null)
    }

    private fun updateDeviceOnline(topic: String?, online: Boolean) {
        val find =
                groupDevices.find {
                    if (it is WifiGroupDeviceBean) {
                        if (topic?.contains(it.guid ?: "") == true) {
                            return@find true
                        }
                    }
                    return@find false
                }
        find?.isOnLine = online
        if (DebugFlags.isDebug() && find != null) {
            Log.i("MqttPubSub", "find $topic ,  wifi onLine:$online")
        }
        // View refresh and the mode re-enter run on the main looper, which MainHandler is bound
        // to.
        handler.post {
            deviceListView?.refreshDevice(find)
            // A device coming online makes the current page's fragment enter its mode again, so
            // the newly reachable device gets the current state.
            if (online) {
                //通知当前模式 进入模式
                val viewPager = findViewById<NoSwipeViewPager>(R.id.vp_homeall)
                (viewPager.adapter as? FragmenGroupPagerAdapter)
                        ?.getFragmentAt(findViewById<NoSwipeViewPager>(R.id.vp_homeall).currentItem)?.onEnter()
            }
        }
    }


    /**
     * One topic per Wi-Fi device, in group order; execCommand and finish both go through this
     * list.
     */
    private val topicList = arrayListOf<String>()

    override fun onGroupDevicesChanged(groupList: List<BaseGroupDevice>) {
        super.onGroupDevicesChanged(groupList)
        topicList.clear()
        for (deviceBean in groupList) {
            // Each device starts offline until a reply on its topic marks it online.
            deviceBean.isOnLine = false
            if (deviceBean is WifiGroupDeviceBean) {
                val onLineTopic = TopicHelper.buildToDev(
                    DeviceTypeLabels.getLabel(),
                    deviceBean.sku,
                    topicPrefix,
                    deviceBean.guid
                )
                // Devices whose topic cannot be built are left out, so they receive no commands.
                if (onLineTopic != null) {
                    topicList.add(onLineTopic)
                }
            }
        }
    }

    override fun execCommand(
            isConfirm: Boolean,
            isOn: Boolean,
            command: CommandPacket, confirmTime: Long) {
        // Each command goes to every device topic; isConfirm, isOn and confirmTime are not used
        // here.
        for (onLineTopic in topicList) {
            CommandQueue.publish(onLineTopic, command.toByteArray())
        }
    }

    override fun onBleDataChanged(mode: ModeBean) {
        super.onBleDataChanged(mode)
        if (mode is WifiDisconnectEvent) {
            // Marks offline the device whose advertised name matches the event; nothing happens if
            // none matches or the list view is gone.
            val find = groupDevices.find { mode.isCurrentBle(it.bleAdvName) }
            find ?: return
            find.isOnLine = false
            val listView = deviceListView ?: return
            listView.refreshDevice(find)
        }
    }


    class MainHandler(activity: WifiGroupControlActivity) : Handler(Looper.getMainLooper()) {
        /**
         * A weak reference keeps a delayed message from holding the activity alive; after
         * collection, message 101 does nothing.
         */
        var activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                101 -> activityRef.get()?.updateOnlineIndicator()
            }
        }
    }


}
