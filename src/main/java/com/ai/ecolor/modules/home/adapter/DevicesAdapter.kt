/*
 * Shows the home-screen device cards in grid or list layout. Each card has an icon, online and
 * Wi-Fi markers, a name, a battery icon and SKU-specific controls drawn by ItemBinder with the
 * colour gradients loaded from SettingsStore. The on and off texts call connectDevice, which asks
 * BleProtocolService for a connection. Its onConnected handler then hands a ConnectCallback to
 * connectWithCallback to send the command. The connectedDevice and scope fields are written by
 * ConnectCallback and cleaned up by release(), which the owner calls when the list goes away.
 */
package com.ai.ecolor.modules.home.adapter

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.ColorGradientBean
import com.ai.ecolor.protocol.bean.DeviceGetTopic
import com.ai.ecolor.protocol.bean.PowerBean
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.ConnectException
import com.clj.fastble.exception.GattException
import com.clj.fastble.exception.OtherException
import com.clj.fastble.exception.TimeoutException
import com.clj.fastble.utils.BleLog
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import unnamed.BleProtocolService
import unnamed.DeviceTypeLabels
import unnamed.ItemBinder
import unnamed.Logger
import unnamed.SettingsStore
import unnamed.TopicCallback
import unnamed.TopicHelper
import unnamed.ToastUtil
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide

/**
 * Home screen device grid/list adapter.
 *
 * Displays SKU-specific preview images with online-status icons, supports grid/list layout,
 * and provides item click + on/off command interactions.
 */
class DevicesAdapter(val context: Context, var devices: List<BDevice>) : RecyclerView.Adapter<DevicesAdapter.ViewHolder>() {

    /**
     * This is invoked with the bound position and device when a whole card is tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, device: BDevice)
    }

    /**
     * The listener is read at bind time, so assigning it later only affects items that are rebound
     * afterwards.
     */
    var listener: OnItemClickListener? = null
    /**
     * A value of 0 selects the grid layout and any other value selects the list layout. It applies
     * to every item and only takes effect for holders that are created after it changes.
     */
    var viewType = 0
    /**
     * This holds the device whose command is in progress. It is set by ConnectCallback.onSuccess
     * and cleared after the write completes.
     */
    var connectedDevice: BleDevice? = null
    var scope: CoroutineScope? = null

    //Color gradient information corresponding to the product SKU
    private val colorGradients = mutableMapOf<String, ColorGradientBean>()

    override fun getItemCount(): Int = devices.size

    /**
     * Every position reports the same type, so one layout is used for the whole list.
     */
    override fun getItemViewType(position: Int): Int = viewType

    /**
     * Marks all devices as offline.
     */
    fun markAllOffline() {
        // This mutates the BDevice objects in place, so the caller's list sees the changes too.
        devices.forEach { device ->
            device.isOnWifi = false
            device.isOnline = false
            // A value of -1 is outside every branch of the battery when expression, so the icon
            // would be hidden even if isOnline were true.
            device.powerValue = -1
        }
        // A full refresh is needed because every item may have changed.
        notifyDataSetChanged()
    }

    /**
     * Loads product SKU colour gradient mappings from [SettingsStore].
     */
    fun loadColorGradients() {
        // A null SKU configuration, or an empty devices list, leaves the map unchanged.
        val skuData = SettingsStore.loadDeviceSku(context)
        devices.forEach { device ->
            skuData?.product?.forEach { product ->
                product.skuList?.forEach { skuConfig ->
                    if (device.sku.contains(skuConfig.sku) &&
                        skuConfig.start_color != null && skuConfig.end_color != null &&
                        skuConfig.start_color != "" && skuConfig.end_color != ""
                    ) {
                        // Entries are keyed by the configured SKU rather than the device's own
                        // SKU. A configuration matches when the device SKU contains it. The map is
                        // never cleared, so entries from earlier loads remain.
                        colorGradients[skuConfig.sku] = ColorGradientBean(
                            skuConfig.start_color!!, skuConfig.end_color!!
                        )
                    }
                }
            }
        }
    }

    /**
     * Cleans up the coroutine scope and closes any connected BLE device.
     */
    fun release() {
        // Cancelling the scope stops a pending command coroutine started by ConnectCallback.
        scope?.cancel()
        scope = null
        connectedDevice?.let { BleProtocolService.getInstance().close(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Grid and list layouts must both contain every view id that ViewHolder looks up.
        val view = if (viewType == 0) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.device_grid_item, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.device_lin_item, parent, false)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The lowercased SKU is used as a drawable resource name for the placeholder, error and
        // fallback images; for example, a SKU of "ABC12" looks up the drawable "abc12".
        val device = devices[position]

        // Load the device icon, falling back to the SKU-specific drawable
        Glide.with(context)
            .load(device.iconUrl)
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
            .apply(RequestOptions.skipMemoryCacheOf(false))
            .apply(
                RequestOptions()
                    .placeholder(
                        context.resources.getIdentifier(
                            device.sku.lowercase(Locale.getDefault()), "drawable", context.packageName
                        )
                    )
                    .error(
                        context.resources.getIdentifier(
                            device.sku.lowercase(Locale.getDefault()), "drawable", context.packageName
                        )
                    )
                    .fallback(
                        context.resources.getIdentifier(
                            device.sku.lowercase(Locale.getDefault()), "drawable", context.packageName
                        )
                    )
            )
            .into(holder.categoryIcon)

        // --- Power + network status icons ---
        holder.onlineIcon.visibility = if (device.isOnline) View.VISIBLE else View.GONE
        // The Wi-Fi marker appears only for Wi-Fi-capable types. Its selected state reflects
        // whether the device is currently on Wi-Fi.
        holder.wifiIcon.visibility = if (DeviceTypeLabels.isWifiType(device.type)) View.VISIBLE else View.GONE
        holder.wifiIcon.isSelected = device.isOnWifi

        // Use the alias, or the advertised name without its "ECOLOR_" prefix
        holder.nameText.text = device.alias?.takeIf { it != "" } ?: device.mDevice.name.replace("ECOLOR_", "")

        // Battery level icon, shown only while online
        if (!device.isOnline) {
            holder.powerImage.visibility = View.GONE
        } else {
            // Branches are checked in order, so the charging and full constants only match values
            // outside 1..100. For example, 45 shows power_mid, and 0 or -1 hides the icon.
            when (device.powerValue) {
                in 61..100 -> {
                    holder.powerImage.setImageResource(R.mipmap.power_high)
                    holder.powerImage.visibility = View.VISIBLE
                }
                in 21..60 -> {
                    holder.powerImage.setImageResource(R.mipmap.power_mid)
                    holder.powerImage.visibility = View.VISIBLE
                }
                in 1..20 -> {
                    holder.powerImage.setImageResource(R.mipmap.power_low)
                    holder.powerImage.visibility = View.VISIBLE
                }
                PowerBean.POWER_CHARGING -> {
                    holder.powerImage.setImageResource(R.mipmap.power_charge)
                    holder.powerImage.visibility = View.VISIBLE
                }
                PowerBean.POWER_FULL -> {
                    holder.powerImage.setImageResource(R.mipmap.power_high)
                    holder.powerImage.visibility = View.VISIBLE
                }
                else -> holder.powerImage.visibility = View.GONE
            }
        }

        // Register click listener on entire item view
        if (listener != null) {
            // The position and device are captured at bind time.
            holder.itemView.setOnClickListener {
                listener!!.onItemClick(position, device)
            }
        }

        // --- Text/icon action buttons ---
        holder.onText.setOnClickListener {
            // The on text passes true as the isWifi argument, which switches the device on.
            onConnectClick(position, it)
        }
        holder.offText.setOnClickListener {
            onDisconnectClick(position, it)
        }

        // --- Bind SKU-specific controls ---
        ItemBinder.bind(holder.contentLayout, device, colorGradients)
    }

    private fun onConnectClick(position: Int, view: View) {
        val device = devices[position]
        connectDevice(true, device)
    }

    private fun onDisconnectClick(position: Int, view: View) {
        val device = devices[position]
        // The off text passes false, which switches the device off.
        connectDevice(false, device)
    }

    /**
     * Connects to the device via [BleProtocolService] and sends an on/off command.
     *
     * @param isWifi true to switch the device on, false to switch it off
     * @param bDevice BDevice entity to connect to
     */
    fun connectDevice(isWifi: Boolean, bDevice: BDevice) {

        // Pre-build the WiFi control topic for devices that support direct network control
        val topic = if (DeviceTypeLabels.isWifiType(bDevice.type)) {
            // The topic pair is built from the device type, SKU, the stored email MD5 and the
            // GUID. The same object is later passed to ConnectCallback, which cleans it after a
            // successful write.
            val deviceGetTopic = DeviceGetTopic().apply {
                toapp = TopicHelper.buildToApp(bDevice.type, bDevice.sku, SettingsStore.getEmailMd5(context), bDevice.guid)
                todev = TopicHelper.buildToDev(bDevice.type, bDevice.sku, SettingsStore.getEmailMd5(context), bDevice.guid)
            }
            deviceGetTopic
        } else null

        // This starts the flow: onStartConnect shows loading, then either onConnected hands off to
        // ConnectCallback or onConnectFail hides loading and shows a toast.
        BleProtocolService.getInstance().sendTopicRequest(
            bDevice.mac, bDevice.bleAdvName, topic,
            object : TopicCallback<Boolean> {
                // Inside this method, isWifi is the callback parameter naming the transport, which
                // shadows the on/off flag of connectDevice.
                override fun onStartConnect(isWifi: Boolean) {
                    (context as BaseActivity).showLoading(context.getString(R.string.tip_loading))
                    BleLog.log(
                        "APP101 [scantype:5,blename:${bDevice.bleAdvName},nickname:${bDevice.alias}," +
                            "protype:${if (isWifi) "WiFi" else "Ble"}]]"
                    )
                }

                // topicIndex 0 is logged as "Ble" and any other value as "WiFi".
                override fun onConnected(device: BleDevice?, status: BluetoothGatt?, index: Int, topicIndex: Int) {
                    BleLog.log(
                        "APP106 [scantype:5,blename:${device?.name},code:$index," +
                            "protype:${if (topicIndex == 0) "Ble" else "WiFi"}]"
                    )
                    // No isWifi parameter is declared here, so this isWifi is connectDevice's
                    // on/off flag.
                    val callback = ConnectCallback(
                        this@DevicesAdapter,
                        device, bDevice, isWifi, topic
                    )
                    BleProtocolService.getInstance().connectWithCallback(device, callback)
                }

                // isWifi here is again the transport parameter, used only for the log label.
                override fun onConnectFail(device: BleDevice?, exception: BleException?, isWifi: Boolean) {
                    // Extract detailed error codes from the specific BleException subclass
                    val errno: Any? = when (exception) {
                        is ConnectException -> exception.gattStatus
                        is GattException -> exception.gattStatus
                        is OtherException -> exception.description
                        is TimeoutException -> exception.description
                        // With no exception the code logs as "null", and an unlisted BleException
                        // subclass logs as an empty code.
                        null -> null
                        else -> ""
                    }
                    BleLog.log(
                        "APP107 [scantype:5,blename:${device?.name},code:$errno," +
                            "protype:${if (isWifi) "WiFi" else "Ble"}]"
                    )
                    Logger.log("tagg", "ble  onConnectFail.....")
                    (context as BaseActivity).hideLoading()
                    ToastUtil.show(
                        context,
                        context.getString(R.string.tip_control_failure_please_try_again)
                    )
                }

                override fun onDisconnected(send: Boolean, device: BleDevice?, status: BluetoothGatt?, index: Int, isWifi: Boolean) {
                    // A disconnect is only logged and does not change the UI or adapter state.
                    BleLog.log("APP108 [scantype:5,blename:${device?.name},code:$index]")
                }
            })
    }

    /**
     * Views are looked up once per holder. Because the fields are non-null Kotlin types, creating
     * a holder fails if the inflated layout lacks any of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryIcon: ImageView = itemView.findViewById(R.id.iv_category)   // 设备类别图标
        val onlineIcon: ImageView = itemView.findViewById(R.id.iv_online)       // 离线/在线
        val wifiIcon: ImageView = itemView.findViewById(R.id.ivWifi) // BLE WiFi, 特点设备才会显示
        val nameText: TextView = itemView.findViewById(R.id.tv_name)        // 设备名称
        val onText: TextView = itemView.findViewById(R.id.tv_on)            // 开文本
        val offText: TextView = itemView.findViewById(R.id.tv_off)          // 关文本

        //电量控制图标
        val powerImage: ImageView = itemView.findViewById(R.id.electricityPowerImage)

        // Container for the SKU-specific controls
        val contentLayout: ConstraintLayout = itemView.findViewById(R.id.ct_item)
    }
}
