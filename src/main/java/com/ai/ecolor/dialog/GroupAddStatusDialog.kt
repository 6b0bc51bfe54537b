/*
 * Shows the result of adding devices to a group and removing them from it as a sectioned list,
 * with a confirm button and a loading overlay. updateGroups builds the list as a title row
 * followed by the added devices, then a title row followed by the deleted devices, and
 * GroupAddStatusAdapter renders it. A retry on a row and a tap on confirm are both forwarded to
 * the Listener given to setListener. The confirm button's enabled state is kept in confirmEnabled,
 * so it can be set before the views exist and is applied once initViews finds the button. The
 * dialog is its own LoadingView and shows or hides the pbLoading overlay.
 */
package com.ai.ecolor.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.GroupAddStatusAdapter
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean
import com.ai.ecolor.modules.home.bean.GroupTitltEntity
import com.ai.ecolor.widget.dialog.CommonDialog
import com.chad.library.adapter.base.entity.MultiItemEntity
import unnamed.GroupDeviceRetryListener
import unnamed.LoadingView
import unnamed.ToastUtil

class GroupAddStatusDialog constructor(activity: Context) :
    CommonDialog(activity, CommonDialog.DialogStyle.CenterDialogStyle, -1.0f, -1.0f),
    LoadingView {
    /**
     * Callbacks for the host: onConfirm fires from the confirm button, and onItemClick fires when
     * a row asks for a retry.
     */
    interface Listener {
        fun onConfirm()
        fun onItemClick(bean: BGroupDeviceBean)
    }

    private var adapter: GroupAddStatusAdapter? = null
    private var listener: Listener? = null
    private val items: MutableList<MultiItemEntity> = mutableListOf()
    private var context: Context = activity
    private var confirmEnabled: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.dialog_group_add_status
    }

    private var confirmButton: TextView? = null

    /**
     * 更新确认按钮状态
     */
    fun setConfirmEnabled(enabled: Boolean) {
        // The state is stored first, so a call made before initViews, while confirmButton is still
        // null, still takes effect when initViews applies it.
        confirmEnabled = enabled
        updateConfirmButton(confirmEnabled)
    }

    /**
     * 更新确认按钮的外观
     */
    private fun updateConfirmButton(enabled: Boolean) {
        confirmButton?.let { button ->
            button.isEnabled = enabled
            if (enabled) {
                // 可用状态的样式
                button.setBackgroundResource(R.drawable.shape_rectangle_round_all_blue)
            } else {
                // 灰色禁用样式
                button.setBackgroundResource(R.drawable.shape_rectangle_round_all_grey)
            }
        }
    }

    /**
     * confirmButton is assigned only in initViews, so the click listener is attached only if
     * initViews has already run.
     */
    override fun initListeners() {
        super.initListeners()
        // 使用方法引用
        confirmButton?.setOnClickListener(this::onConfirmClick)
    }




    override fun initViews() {
        super.initViews()
        confirmButton = findViewById(R.id.btn_confirm)
        // 初始化按钮状态
        updateConfirmButton(confirmEnabled)
        // The retry position is dropped, and only the bean reaches the listener.
        adapter = GroupAddStatusAdapter(context, items, object : GroupDeviceRetryListener {
            override fun onRetry(bean: BGroupDeviceBean, position: Int) {
                listener?.onItemClick(bean)
            }

        })
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv?.layoutManager = LinearLayoutManager(getContext())
        rv?.adapter = adapter
        // 使用方法引用
        findViewById<LinearLayout>(R.id.pbLoading)?.setOnClickListener(this::onLoadingClick)
        // Neither outside taps nor the back key dismiss the dialog, so it closes only through a
        // call to dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun showContent() {
    }

    override fun showMessage(message: String?) {
        super<LoadingView>.showMessage(message)
    }

    fun setListener(l: Listener) {
        this.listener = l
    }


    fun onConfirmClick(v: View?) {
        listener?.onConfirm()
    }

    /**
     * The message argument is ignored, and only the overlay is made visible.
     */
    public override fun showLoading(message: String?) {
        findViewById<LinearLayout>(R.id.pbLoading)?.visibility = View.VISIBLE
    }

    /**
     * Sections are appended to the current items, and an empty list adds neither its title nor any
     * rows. For example, two added devices and zero deleted devices give one title plus two rows.
     */
    fun updateGroups(addGroupList: List<BGroupDeviceBean>, deleteGroupList: List<BGroupDeviceBean>) {
        if (addGroupList.size > 0) {
            val title = getContext().getString(R.string.group_device)
            val groupTitltEntity = GroupTitltEntity(title)
            items.add(groupTitltEntity)
            items.addAll(addGroupList)
        }
        if (deleteGroupList.size > 0) {
            val title = getContext().getString(R.string.delete_device)
            val groupTitltEntity = GroupTitltEntity(title)
            items.add(groupTitltEntity)
            items.addAll(deleteGroupList)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showError(exception: Throwable) {
        ToastUtil.show(getContext(), exception.message)
    }

    override fun hideLoading() {
        findViewById<LinearLayout>(R.id.pbLoading)?.visibility = View.GONE
    }

    // Consumes clicks on the loading overlay
    fun onLoadingClick(v: View?) {
    }


    /**
     * Ignores target and index and returns the dialog itself, so the overlay inside the dialog's
     * own layout is always used.
     */
    override fun bindTo(target: ViewGroup, index: Int): LoadingView {
        return this
    }
}
