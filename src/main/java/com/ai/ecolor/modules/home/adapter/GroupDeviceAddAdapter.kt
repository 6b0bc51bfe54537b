/*
 * Lists group entries of three kinds in a RecyclerView: view types 2 and 4 are selectable device
 * rows, type 1 is a title row with a question icon, and every other type is an empty row.
 * getItemViewType reads itemType from each MultiItemEntity, and both onCreateViewHolder and
 * onBindViewHolder branch on that same value, so the unchecked holder casts in binding hold only
 * while both keep the same mapping. Tapping a device row flips its selection, writes it into the
 * device and reports it through listener. Tapping the title's icon asks the title entity to show
 * its dialog.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.bean.GroupTitltEntity
import com.ai.feed.all.widget.customview.DrawableTextView

import java.util.Locale

import com.chad.library.adapter.base.entity.MultiItemEntity
import unnamed.ImageLoader
import unnamed.ImageScaleType

class GroupDeviceAddAdapter(val context: Context, val devices: List<MultiItemEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        /**
         * Called from the title icon with the position captured at bind time; if the item at that
         * position is not a GroupTitltEntity, nothing happens.
         */
        fun onTitleQuestClick(adapter: GroupDeviceAddAdapter, position: Int, view: View) {
            val itemDate = adapter.devices[position] as? GroupTitltEntity
            itemDate?.showQuestGroupDialog(adapter.context)

        }

        fun onDeviceClick(
            groupHolder: ItemGroupAdapterViewHolder,
            device: BaseGroupDevice,
            adapter: GroupDeviceAddAdapter,
            view: View
        ) {
            // The icon's selected state is flipped first and then copied into device.select, so
            // the next bind of this row shows the same state.
            groupHolder.selectIcon.isSelected = !groupHolder.selectIcon.isSelected
            device.select = groupHolder.selectIcon.isSelected
            // With no listener set, the change is kept on the device but nobody is told.
            adapter.listener?.onDeviceSelected(device)
        }
    }


    override fun getItemViewType(position: Int): Int {
        return devices[position].itemType
    }

    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            2, 4 -> {
                val groupHolder = holder as ItemGroupAdapterViewHolder
                // If the item is not a BaseGroupDevice, nothing is bound and the recycled row
                // keeps its previous text, icon and click handler.
                val device = devices[position] as? BaseGroupDevice
                if (device != null) {
                    groupHolder.nameText.text = device.name
                    groupHolder.selectIcon.isSelected = device.select
                    // getIdentifier returns 0 when no drawable is named after the lowercase sku,
                    // and a null sku also gives 0; that id is passed twice to ImageLoader.load
                    // along with the icon URL.
                    val index = device.sku?.let {
                        context.resources.getIdentifier(
                            it.lowercase(Locale.getDefault()),
                            "drawable",
                            context.packageName
                        )
                    } ?: 0
                    ImageLoader.load(
                        context, groupHolder.iconLight, device.iconUrl,
                        ImageScaleType.CENTERCROP, 0, index, index
                    )
                    groupHolder.rootLayout.setOnClickListener {
                        onDeviceClick(groupHolder, device, this@GroupDeviceAddAdapter, it)
                    }
                }
            }

            1 -> {
                val groupEnmpty = holder as TitleGroupViewHolder
                // The question icon is made visible on every bind, even when the item is not a
                // GroupTitltEntity and the name is left unset.
                groupEnmpty.questIcon.visibility = View.VISIBLE
                val title = devices[position] as? GroupTitltEntity
                if (title != null) {
                    groupEnmpty.nameView.text = title.text
                }
                groupEnmpty.questIcon.setOnClickListener {
                    onTitleQuestClick(this, position, it)
                }
            }
            else -> {
                // The cast throws ClassCastException if onCreateViewHolder did not build an
                // empty-row holder for this type; nothing else is bound.
                val groupEnmpty = holder as ItemGroupEmptyViewHolder
            }
        }

    }

    /**
     * Receives each selection change from onDeviceClick; it may stay null.
     */
    var listener: OnDeviceSelectListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            2, 4 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_group_add_device,
                    parent, false
                )
                return ItemGroupAdapterViewHolder(view)
            }

            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_common_title,
                    parent, false
                )
                return TitleGroupViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_common_group_empty, parent, false)
                return ItemGroupEmptyViewHolder(view)
            }
        }
    }

    interface OnDeviceSelectListener {
        fun onDeviceSelected(device: BaseGroupDevice)
    }


    class ItemGroupEmptyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }

    class TitleGroupViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var nameView: DrawableTextView = view.findViewById<DrawableTextView>(R.id.dtName)
        var questIcon: ImageView = view.findViewById<ImageView>(R.id.iv_quest)
    }

    class ItemGroupAdapterViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val rootLayout: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rl_root)
        val iconLight: ImageView = view.findViewById<ImageView>(R.id.icon_light)
        val nameText: TextView = view.findViewById<TextView>(R.id.tv_Name)
        val selectIcon: ImageView = view.findViewById<ImageView>(R.id.iv_select)
    }
}
