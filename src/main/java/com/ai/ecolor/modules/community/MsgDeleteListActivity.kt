package com.ai.ecolor.modules.community

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.community.adapter.MsgDeleteAdapter
import com.ai.ecolor.modules.community.bean.CommunityDeleteIds
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestDeleteMsg
import com.ai.ecolor.net.community.bean.CommunityMessage
import com.ai.ecolor.net.community.bean.CommunityMessageList
import com.ai.ecolor.utils.PagingDataHelper
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import unnamed.ApiService
import unnamed.LoadingView
import unnamed.OnSelectChangedListener
import unnamed.PageLoadingView
import unnamed.ToastUtil
import unnamed.showLoadingUntilDone
import unnamed.bindPaging
import unnamed.logError
import unnamed.bindToActivity

class MsgDeleteListActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MsgDeleteListActivity::class.java))
        }
    }

    // Ids of the messages deleted on this screen, posted when leaving it
    var selectedIds: MutableList<Int> = mutableListOf()
    var messages: MutableList<CommunityMessage> = mutableListOf()
    /**
     * Retry from the loading view reloads the first page.
     */
    val refreshHelper by lazy {
        (PageLoadingView(this).attach(findViewById<SmartRefreshLayout>(R.id.srfView)) as PageLoadingView).apply {
            setOnRetryListener {
                loadData()
            }
        }
    }
    val adapter by lazy {
        MsgDeleteAdapter(messages, object : OnSelectChangedListener {
            override fun onSelectChanged() {
                findViewById<RecyclerView>(R.id.rvList).adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvDelete).apply {
                    this.isSelected = messages.firstOrNull {
                        it.isSelected
                    } != null
                }
                getMenuText()?.apply {
                    // The menu label is the select-all state: it flips to cancel once every
                    // message is selected, and back to select-all as soon as one is cleared.
                    if (this.text == getString(R.string.selected_all)) {
                        val canSelected = messages.firstOrNull {
                            !it.isSelected
                        }
                        if (canSelected == null) {
                            this.text = getString(R.string.cancel)
                        }
                    } else {
                        val noSelected = messages.firstOrNull {
                            !it.isSelected
                        }
                        if (noSelected != null) {
                            this.text = getString(R.string.selected_all)
                        }
                    }
                }
            }
        })
    }
    val pagingHelper by lazy {
        PagingDataHelper(
            findViewById<SmartRefreshLayout>(R.id.srfView),
            rvList = findViewById<RecyclerView>(R.id.rvList),
            onRefreshChanged = {
                loadMoreMessages()
            }
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_msg_list_delete

    override fun initView() {
        setBackListener(object : BaseActivity.BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        setTitle(getString(R.string.msg_list))
        // Select-all marks every loaded message, not just the ones on screen.
        setMenuText(getString(R.string.selected_all), onSelectAllClick = {
            val selectAll = getMenuText()
            selectAll ?: return@setMenuText
            if (selectAll.text == getString(R.string.selected_all)) {
                selectAll.text = getString(R.string.cancel)
                messages.forEach {
                    it.isSelected = true
                }
                updateDeleteButton()
            } else {
                selectAll.text = getString(R.string.selected_all)
                messages.forEach {
                    it.isSelected = false
                }
                updateDeleteButton()
            }
        })
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@MsgDeleteListActivity)
            adapter = this@MsgDeleteListActivity.adapter
        }
        // Touching the lazy property builds the paging helper now, so pull-to-refresh and
        // load-more are wired before data arrives.
        pagingHelper
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvDelete).setOnClickListener { view ->
            if (!view.isSelected) {
                return@setOnClickListener
            }
            SimpleConfirmDialog(this@MsgDeleteListActivity,
                msgContent = getString(R.string.delete_confirm),
                confirmCallback = object : CommonDialog.DialogCallback {
                    override fun onResult(confirm: Boolean) {
                        if (confirm) {
                            // Messages without an id can't be sent to the server, so they are
                            // dropped here even when selected.
                            val deleteList = messages.filter { msg ->
                                msg.isSelected && msg.id != null
                            }
                            if (deleteList.isNotEmpty()) {
                                val idMap = deleteList.map { msg -> msg.id!! }
                                ApiService.instance.deleteMessages(reqBody = RequestDeleteMsg(idMap))
                                    .bindToActivity(this@MsgDeleteListActivity, this@MsgDeleteListActivity)
                                    .subscribe({
                                        // The ids are recorded only after the server accepts the
                                        // delete, so the list posted on leaving never holds ids
                                        // that failed to delete.
                                        selectedIds.addAll(idMap)
                                        // The matched objects are removed rather than looked up by
                                        // id, so duplicates or null-id entries left unselected
                                        // stay in place.
                                        deleteList.forEach {
                                            messages.remove(it)
                                        }
                                        updateDeleteButton()
                                        // After a delete nothing remaining is selected, so the
                                        // menu returns to select-all.
                                        getMenuText()?.text = getString(R.string.selected_all)
                                    }, {
                                        logError(it)
                                        ToastUtil.show(this@MsgDeleteListActivity, it.message)
                                    })
                            }
                        }
                    }
                }
            ).show()
        }
    }

    override fun onBackPressed() {
        // The ids are posted only on back navigation, and only if any delete succeeded on this
        // screen.
        super.onBackPressed()
        if (selectedIds.isNotEmpty()) {
            EventBus.getDefault().post(CommunityDeleteIds(selectedIds))
        }
    }

    override fun loadData() {
        loadMessages(refreshHelper)
    }

    /**
     * The delete button is kept enabled only while some message is selected.
     */
    fun updateDeleteButton() {
        findViewById<TextView>(R.id.tvDelete).apply {
            this.isSelected = messages.firstOrNull {
                it.isSelected
            } != null
        }
        updateListState()
    }

    fun updateListState() {
        adapter.notifyDataSetChanged()
        // The empty view is shown only when the list runs out; it is never hidden again here.
        if (messages.isEmpty()) {
            refreshHelper.showEmpty()
        }
    }

    fun loadMessages(loadingView: LoadingView) {
        // Type 2 is the message kind this screen lists; the first page is loaded with no time
        // bound.
        ApiService.instance.getMessages(type = 2)
            .bindToActivity(this)
            .bindPaging(pagingHelper)
            .showLoadingUntilDone(loadingView)
            .subscribe({
                onMessagesLoaded(it, true)
            }) {
                logError(it)
            }
    }

    // A refresh replaces the list, a load-more appends to it
    fun onMessagesLoaded(resp: Resp<CommunityMessageList>?, refresh: Boolean) {
        // The adapter is refreshed only when the list actually changed; an empty load-more leaves
        // the view as it is.
        var changed = false
        if (refresh) {
            // On refresh the old list is cleared even if the response is null or empty, so the
            // screen then shows the empty state.
            messages.clear()
            changed = true
        }
        val list = resp?.data?.message_list
        if (list != null && list.isNotEmpty()) {
            messages.addAll(list)
            changed = true
        }
        if (changed) {
            updateListState()
        }
    }

    fun loadMoreMessages() {
        val lastMessage = messages.lastOrNull()
        // Paging is keyed on the time of the last message held, so the next page starts after it;
        // with an empty list it's null and the first page is requested again.
        ApiService.instance.getMessages(latestInfoTime = lastMessage?.message_time, type = 2)
            .bindToActivity(this)
            .bindPaging(pagingHelper)
            .subscribe({
                onMessagesLoaded(it, false)
            }, {
                logError(it)
            })
    }

    override fun onRelease() {
    }
}
