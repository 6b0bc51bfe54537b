/*
 * Custom layout showing a group name above a horizontal list of the group's devices, with on, off,
 * edit and help buttons. bindGroup copies a device list into mBleDevices, and the inner adapter
 * reads that list directly, so the list must only change through this view followed by a redraw.
 * refreshDevice redraws a single device that it finds by equality. The on, off and edit buttons
 * forward to OnGroupDeviceListener when one is set, and the help icon opens GroupWifiQuestDialog.
 * Each row shows the device name and a Glide-loaded icon, which is greyed out when the device is
 * offline.
 */
package com.ai.ecolor.widget.group

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.dialog.GroupWifiQuestDialog

import java.util.Locale

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class GroupDeviceListView : ConstraintLayout {
    var mContext: Context? = null
    var mBleDevices = mutableListOf<BaseGroupDevice>()
    var onGroupDeviceListener: OnGroupDeviceListener? = null

    /**
     * Both constructors store the context and then call initView, so the layout and adapter exist
     * as soon as construction ends.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defaultStyleAttr: Int) : super(
        context,
        attrs,
        defaultStyleAttr
    ) {
        mContext = context
        initView()

    }

    /**
     * Must run before bindGroup or refreshDevice, since both look up rvList and use the adapter
     * attached here.
     */
    fun initView() {
        inflate(context, R.layout.view_group_devicelist, this)
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            adapter = GroupDeviceListAdapter()
        }
        findViewById<ImageView>(R.id.ivQuestion).setOnClickListener { onQuestionClick(this, it) }
        findViewById<ImageView>(R.id.iv_edit).setOnClickListener { onEditClick(this, it) }
        findViewById<Button>(R.id.btn_on).setOnClickListener { onTurnOnClick(this, it) }
        findViewById<Button>(R.id.btn_off).setOnClickListener { onTurnOffClick(this, it) }
    }

    fun getIvQuestionView(): View = findViewById<ImageView>(R.id.ivQuestion)

    fun setOnGroupDeviceListViewListener(onGroupDeviceListener: OnGroupDeviceListener) {
        this.onGroupDeviceListener = onGroupDeviceListener

    }

    /**
     * Clears and refills the same list instance, so the adapter keeps reading the current data
     * without being replaced; a null groupName leaves the name text empty.
     */
    fun bindGroup(groupName: String?, bGroupDeviceList: List<BaseGroupDevice>) {
        findViewById<TextView>(R.id.tv_group_name).text = groupName
        mBleDevices.clear()
        mBleDevices.addAll(bGroupDeviceList)
        findViewById<RecyclerView>(R.id.rvList).adapter?.notifyDataSetChanged()
    }

    interface OnGroupDeviceListener {
        fun onTurnOn()
        fun onTurnOff()
        fun onEditClicked()
    }

    inner class GroupDeviceListAdapter : RecyclerView.Adapter<GroupDeviceListAdapter.BleDeviceViewHolder>() {

        // Desaturates the icons of offline devices
        private val grayFilter by lazy {
            // A saturation of 0 maps every color to grey; being lazy, the filter is built only
            // when the first offline device is bound.
            val colorMatrix = ColorMatrix().apply { setSaturation(0f) }
            ColorMatrixColorFilter(colorMatrix)
        }

        override fun getItemCount() = mBleDevices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BleDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_device_top, parent, false))

        override fun onBindViewHolder(holder: BleDeviceViewHolder, position: Int) {
            val bleDevice = mBleDevices[position]
            val name = bleDevice.name
            holder.nameText.text = name
            // Setting null for online devices matters because holders are recycled, and a recycled
            // row would otherwise keep the grey filter.
            holder.icon.colorFilter = if (bleDevice.isOnLine) null else grayFilter
            // Local drawable named after the SKU, used as placeholder, fallback and error image
            val drawable = bleDevice.sku?.let { sku ->
                mContext?.resources?.getIdentifier(
                    sku.lowercase(Locale.getDefault()),
                    "drawable",
                    mContext?.packageName
                )
            }
            // getIdentifier returns 0 when no drawable matches the SKU, not null. drawable is null
            // only when mContext or the sku is null, the only cases that reach the second branch.
            drawable?.let {
                // For a sku such as "ABC", the lookup searches for a drawable named "abc", and
                // that resource id serves as the placeholder, fallback and error image.
                val options = RequestOptions().placeholder(it).fallback(it).error(it)
                // Disk caching uses RESOURCE mode, and memory caching is explicitly left on for
                // these icons.
                Glide.with(mContext!!)
                    .load(bleDevice.iconUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.skipMemoryCacheOf(false))
                    .apply(options)
                    .into(holder.icon)
            } ?: Glide.with(mContext!!).load(bleDevice.iconUrl).into(holder.icon)
        }


        inner class BleDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameText = view.findViewById<TextView>(R.id.iv_device_name)
            val icon = view.findViewById<ImageView>(R.id.iv_device)
            private val layout = view.findViewById<ConstraintLayout>(R.id.cl_root)
        }
    }

    companion object {
        /**
         * Each handler receives the view as self; with no listener set, the tap does nothing.
         */
        private fun onTurnOffClick(self: GroupDeviceListView, it: View) {
            self.onGroupDeviceListener?.onTurnOff()
        }

        private fun onTurnOnClick(self: GroupDeviceListView, it: View) {
            self.onGroupDeviceListener?.onTurnOn()
        }

        private fun onEditClick(self: GroupDeviceListView, it: View) {
            if (self.onGroupDeviceListener != null) {
                self.onGroupDeviceListener!!.onEditClicked()
            }
        }

        private fun onQuestionClick(self: GroupDeviceListView, it: View) {
            // Builds and shows a new dialog on every tap.
            GroupWifiQuestDialog(self.context).show()
        }


    }

    /**
     * indexOf relies on BaseGroupDevice equality and redraws only the first match. A device that
     * is absent or null gives -1, so nothing is redrawn; for example, a device at index 2 redraws
     * only row 2.
     */
    fun refreshDevice(device: BaseGroupDevice?) {
        val index = mBleDevices.indexOf(device)
        if(index>=0){
            val recyclerView = findViewById<RecyclerView>(R.id.rvList)
            (recyclerView.adapter)?.apply {
                notifyItemChanged(index)
            }
        }
    }


}
