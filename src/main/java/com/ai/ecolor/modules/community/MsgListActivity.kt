package com.ai.ecolor.modules.community

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.community.adapter.CommunityMsgListAdapter
import com.ai.ecolor.modules.community.bean.CommunityDeleteIds
import com.ai.ecolor.modules.community.bean.CommunityNotifyDeleteReply
import com.ai.ecolor.modules.community.bean.CommunityNotifyDeleteTopic
import com.ai.ecolor.modules.community.bean.CommunityNotifyTopicViews
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.community.bean.CommunityMessage
import com.ai.ecolor.net.community.bean.CommunityMessageList
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.utils.PagingDataHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.ApiService
import unnamed.LoadingView
import unnamed.StatusView
import unnamed.bindToActivity
import unnamed.bindToPagingHelper
import unnamed.logError
import unnamed.showLoadingUntilDone

class MsgListActivity : BaseActivity() {
    val statusView by lazy {
        (StatusView(this).bind(findViewById<SmartRefreshLayout>(R.id.srfView)) as StatusView).apply {
            onRetryClickListener = View.OnClickListener {
                loadData()
            }
        }
    }

    /**
     * Shared with the adapter by reference, so every change here must be followed by a notify
     * call.
     */
    var messages: MutableList<CommunityMessage> = ArrayList()

    val adapter: CommunityMsgListAdapter by lazy {
        CommunityMsgListAdapter(messages)
    }

    val pagingHelper by lazy {
        PagingDataHelper(findViewById(R.id.srfView), rvList = findViewById<RecyclerView>(R.id.rvList), api = {
            fetchMessages()
        }, load = {
            fetchMoreMessages()
        })
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MsgListActivity::class.java))
        }
    }

    override fun adjustContent() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_list
    }

    override fun initView() {
        setBackListener { onBackPressed() }
        setTitle(getString(R.string.msg_list))
        setMenuIconSize(R.drawable.msg_edit, R.dimen.pt_66, R.dimen.pt_66) {
            MsgDeleteListActivity.start(this@MsgListActivity)
        }
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // Touching the lazy helper here creates it, so refresh and load-more are wired before any
        // data loads.
        pagingHelper
    }

    override fun loadData() {
        // Only the first load drives statusView; pull-to-refresh calls fetchMessages without a
        // loading view.
        fetchMessages(statusView)
    }

    fun fetchMessages(loadingView: LoadingView? = null) {
        ApiService.instance.getMessages().bindToActivity(this).bindToPagingHelper(pagingHelper)
            .showLoadingUntilDone(loadingView).subscribe({
                onMessagesLoaded(it, true)
            }, {
                logError(it)
            })
    }

    /**
     * Continues from the last loaded item's message_time; on an empty list that is null, which
     * fetches the first page again and appends it.
     */
    private fun fetchMoreMessages() {
        ApiService.instance.getMessages(latestInfoTime = messages.lastOrNull()?.message_time)
            .bindToActivity(this).bindToPagingHelper(pagingHelper).subscribe({
                onMessagesLoaded(it, false)
            }, {
                logError(it)
            })
    }

    // A refresh clears the list first; a page load only appends
    fun onMessagesLoaded(resp: Resp<CommunityMessageList>?, refresh: Boolean) {
        // With refresh false and an empty or null page, the adapter is not notified at all.
        var needUpdate = false
        if (refresh) {
            // Cleared before the null check, so a refresh with no data leaves an empty list.
            messages.clear()
            needUpdate = true
        }
        val result = resp?.data?.message_list
        if (result != null && result.isNotEmpty()) {
            messages.addAll(result)
            needUpdate = true
        }
        if (needUpdate) {
            updateList()
        }
    }

    fun updateList() {
        adapter.notifyDataSetChanged()
        // An empty list hides the status view rather than leaving a stale one over the recycler.
        if (messages.isEmpty()) {
            statusView.hideUI()
        }
    }

    override fun initListener() {

    }

    override fun onRelease() {

    }

    override fun onBleDataChanged(m: ModeBean) {
        // Community notifications arrive through this callback; other ModeBean types are left to
        // the base class.
        super.onBleDataChanged(m)
        if (m is CommunityDeleteIds) {
            removeDeletedIds(m)
        } else if (m is CommunityNotifyDeleteTopic) {
            removeDeletedTopic(m)
        } else if (m is CommunityNotifyDeleteReply) {
            removeDeletedReply(m)
        } else if (m is CommunityNotifyTopicViews) {
            updateTopicViews(m)
        }
    }

    fun updateTopicViews(bean: CommunityNotifyTopicViews) {
        // Only Topic items can match; other message types are skipped by the safe cast.
        messages.indexOfFirst {
            (it as? com.ai.ecolor.net.community.bean.Topic)?.topic_id == bean.jsTopicViews.topic_id
        }.let {
            // indexOfFirst gives -1 when the topic is not in the list, so nothing is updated.
            if (it >= 0) {
                (messages[it] as? com.ai.ecolor.net.community.bean.Topic)?.browse_count = bean.jsTopicViews.number
                adapter.notifyItemChanged(it)
            }
        }
    }

    fun removeDeletedReply(bean: CommunityNotifyDeleteReply) {
        var needUpdate = false
        // Iterates over a snapshot so removing from messages inside the loop does not break the
        // iteration.
        messages.toList().forEach {
            if (it.isDelete(bean)) {
                messages.remove(it)
                needUpdate = true
            }
        }
        if (needUpdate) {
            updateList()
        }
    }

    fun removeDeletedTopic(bean: CommunityNotifyDeleteTopic) {
        var needUpdate = false
        // Iterates over a snapshot because matching items are removed from messages while looping.
        messages.toList().forEach {
            if (it.to?.topic_id == bean.topicId) {
                messages.remove(it)
                needUpdate = true
            }
        }
        if (needUpdate) {
            updateList()
        }
    }

    fun removeDeletedIds(bean: CommunityDeleteIds) {
        var needUpdate = false
        // Each id removes at most one message, the first whose id matches; entries with a null id
        // are never matched.
        bean.list.forEach { id ->
            messages.indexOfFirst {
                // id.toInt() throws if an entry is not a valid integer string, aborting the
                // remaining removals.
                it.id != null && (it.id == id.toInt())
            }.let {
                if (it >= 0) {
                    messages.removeAt(it)
                    needUpdate = true
                }
            }
        }
        if (needUpdate) {
            updateList()
        }
    }
}
