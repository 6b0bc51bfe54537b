package com.ai.ecolor.modules.home.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.bean.BGroupBean
import com.ai.ecolor.modules.home.bean.BaseGroupBean
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.modules.home.bean.GroupEmptyEntity
import com.ai.ecolor.modules.home.bean.GroupTitltEntity
import com.ai.ecolor.modules.home.bean.WifiGroupBean
import com.ai.ecolor.modules.home.group.activity.BaseGroupControlActivity
import com.ai.ecolor.modules.home.group.activity.GroupAddDeviceActivity
import com.ai.ecolor.modules.home.subfragment.HomeGroupFragment
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog

import unnamed.GroupListItem
import unnamed.InputDialog
import unnamed.ToastUtil

class HomeGroupAdapter(
    val context: Context,
    private val groupList: MutableList<GroupListItem>,
    private val fragment: HomeGroupFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface GroupActionListener {
        fun onGroupOpen(groupBean: BaseGroupBean<out BaseGroupDevice>)
        fun onGroupDelete(groupBean: BaseGroupBean<out BaseGroupDevice>)
        fun onGroupAdded(name: String, groupType: String, countMax: Int)
    }

    var listener: GroupActionListener? = null

    override fun getItemViewType(position: Int): Int {
        // The view type is the item's own itemType; 1 is title, 3 BLE group, 5 Wi-Fi group, 10
        // empty placeholder.
        return groupList[position].itemType.toInt()
    }

    override fun getItemCount(): Int {
        return groupList.size
    }

    fun setEditable(editable: Boolean) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Types 3 and 5 share one layout; unknown types fall back to it too, but
            // onBindViewHolder leaves them unbound.
            3, 5 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_group_holder, parent, false)
                GroupHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_title_holder, parent, false)
                TitleHolder(view)
            }
            10 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_group_empty, parent, false)
                EmptyHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_group_holder, parent, false)
                GroupHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                // These casts rely on each item's itemType matching its class; a mismatch throws
                // ClassCastException.
                val titleHolder = holder as TitleHolder
                val db = groupList[position] as GroupTitltEntity
                titleHolder.titleView.text = db.text
                // The add icon must be set both ways on every bind, or a recycled holder keeps the
                // last row's visibility.
                titleHolder.addIcon.visibility = if (!db.isShowAdd) View.GONE else View.VISIBLE
                // Listeners are set on every bind because holders are recycled and must not keep a
                // previous item's handlers.
                titleHolder.addIcon.setOnClickListener {
                    showAddGroupDialog(db.text)
                }
                titleHolder.questIcon.setOnClickListener {
                    db.showQuestGroupDialog(context)
                }
            }

            3 -> {
                val groupHolder = holder as GroupHolder
                val groupBean = groupList[position] as BGroupBean
                val deviceList = groupBean.device_list_devices

                groupHolder.nameView.text = groupBean.group_name
                groupHolder.totalView.text =
                    context.getString(R.string.num_of_device, deviceList?.size ?: 0)
                groupHolder.rootLayout.setOnClickListener {
                    // Device list is read again at click time rather than using deviceList, so
                    // changes made after binding are seen.
                    if ((groupBean.device_list_devices?.size ?: 0) > 0) {
                        BaseGroupControlActivity.start(context, groupBean)
                    } else {
                        // With no devices the user is offered to add some instead of opening
                        // control.
                        SimpleConfirmDialog(context, content = context.getString(R.string.group_no_devices), listener = object : CommonDialog.ResultListener {
                            override fun onResult(confirmed: Boolean) {
                                if (confirmed) {
                                    GroupAddDeviceActivity.start(context, groupBean, false)
                                }
                            }
                        }).show()
                    }
                }
                groupHolder.onView.setOnClickListener {
                    // BLE group buttons do nothing when the group has no devices; the Wi-Fi branch
                    // below fires regardless.
                    if (!groupBean.device_list_devices.isNullOrEmpty()) {
                        listener?.onGroupOpen(groupBean)
                    }
                }
                groupHolder.offView.setOnClickListener {
                    if (!groupBean.device_list_devices.isNullOrEmpty()) {
                        listener?.onGroupDelete(groupBean)
                    }
                }
            }

            5 -> {
                val groupHolder = holder as GroupHolder
                val groupBean = groupList[position] as WifiGroupBean
                val deviceList = groupBean.device_list_devices

                groupHolder.nameView.text = groupBean.group_name
                groupHolder.totalView.text =
                    context.getString(R.string.num_of_device, deviceList?.size ?: 0)
                groupHolder.rootLayout.setOnClickListener {
                    if ((groupBean.device_list_devices?.size ?: 0) > 0) {
                        BaseGroupControlActivity.start(context, groupBean)
                    } else {
                        SimpleConfirmDialog(context, content = context.getString(R.string.group_no_devices), listener = object : CommonDialog.ResultListener {
                            override fun onResult(confirmed: Boolean) {
                                if (confirmed) {
                                    GroupAddDeviceActivity.start(context, groupBean, false)
                                }
                            }
                        }).show()
                    }
                }
                groupHolder.onView.setOnClickListener {
                    listener?.onGroupOpen(groupBean)
                }
                groupHolder.offView.setOnClickListener {
                    listener?.onGroupDelete(groupBean)
                }
            }

            10 -> {
                val emptyHolder = holder as EmptyHolder
                val groupEnplty = groupList[position] as GroupEmptyEntity
                emptyHolder.addButton.setOnClickListener {
                    // The empty placeholder creates a group of the type given by its titleStr.
                    showAddGroupDialog(groupEnplty.titleStr)
                }
            }
        }
    }

    fun showAddGroupDialog(groupType: String) {

        // A missing group info is treated the same as -1, so the dialog never opens without a
        // usable id.
        val nextGroupId = fragment.getGroupInfo()?.nextGroupId ?: -1

        // -1 means no free group id is left
        if (nextGroupId == -1) {
            ToastUtil.show(context, context.getString(R.string.group_in_max_count))
            return
        }

        val builder = InputDialog.Builder(context)
        builder.setTitle(context.getString(R.string.group_new))
        builder.setLabel(context.getString(R.string.group_name))
        builder.setTypeLabel(context.getString(R.string.group_sort))
        builder.setInputText(context.getString(R.string.group_name_init, nextGroupId))
        builder.setTypeText(groupType)


        builder.setPositiveButton(context.getString(R.string.confirm), object : InputDialog.OnConfirmListener {
            override fun onConfirm(name: String) {
                listener?.let {
                    // The same nextGroupId that seeded the default name is passed on, so the name
                    // and the id match.
                    it.onGroupAdded(name, groupType, nextGroupId)
                }

            }
        })
        val dialog = builder.create()
        dialog.show()
    }


    /**
     * Sets the adapter and a 3-column grid together so the span lookup always sees this adapter's
     * view types.
     */
    fun attachToRecyclerView(rvGroup: RecyclerView) {
        rvGroup.adapter = this
        val gridLayoutManager = GridLayoutManager(context, 3)
        rvGroup.layoutManager = gridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Only title rows (type 1) span the full grid width; group and empty cells take
                // one of the 3 columns.
                return if (getItemViewType(position) == 1) {
                    gridLayoutManager.spanCount
                } else {
                    1
                }
            }
        }
    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addButton: ImageView

        init {
            addButton = itemView.findViewById(R.id.ivAdd)
        }
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val questIcon: ImageView
        val addIcon: ImageView

        init {
            titleView = itemView.findViewById(R.id.tv_title_type)
            questIcon = itemView.findViewById(R.id.iv_quest)
            addIcon = itemView.findViewById(R.id.iv_add)
        }
    }

    class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout
        val nameView: TextView
        val totalView: TextView
        val onView: TextView
        val offView: TextView

        init {
            rootLayout = itemView.findViewById(R.id.cl_root)
            nameView = itemView.findViewById(R.id.tv_group_name)
            totalView = itemView.findViewById(R.id.tv_total_device)
            onView = itemView.findViewById(R.id.tv_on)
            offView = itemView.findViewById(R.id.tv_off)
        }
    }

}
