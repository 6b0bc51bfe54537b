package com.ai.ecolor.modules.community

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.community.adapter.DeleteItemHistoryAdapter
import com.ai.ecolor.modules.community.adapter.ItemCommunityAdapter
import com.ai.ecolor.modules.community.bean.CommunityNotifyBean
import com.ai.ecolor.modules.community.bean.CommunityNotifyCountChageBean
import com.ai.ecolor.modules.community.bean.CommunityNotifyDeleteTopic
import com.ai.ecolor.modules.community.bean.CommunityNotifyTopicViews
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.community.bean.Topic
import com.ai.ecolor.net.community.bean.TopicList
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.utils.PagingDataHelper
import kotlinx.android.synthetic.main.activity_community_search.*
import unnamed.ErrorReporter
import unnamed.KeyboardUtils
import unnamed.LoadingView
import unnamed.Logger
import unnamed.OnHistoryClickListener
import unnamed.OnInterceptListener
import unnamed.ApiService
import unnamed.SettingsStore
import unnamed.StatusLoadingView
import unnamed.bind
import unnamed.bindToActivity
import unnamed.showLoadingUntilDone

class CommunitySearchActivity : BaseActivity() {
    /**
     * 历史搜索关键字
     */
    private val historyKeywords = mutableListOf<String>()
    private val filteredHistory: MutableList<String> = mutableListOf()
    private val historyAdapter by lazy {
        DeleteItemHistoryAdapter(
            filteredHistory,
            object : OnHistoryClickListener {
                override fun onDelete(position: String) {
                    // The parameter holds the keyword text, not an index. Only its first
                    // occurrence is removed, and saveHistory keeps entries unique.
                    historyKeywords.remove(position)
                    filteredHistory.remove(position)
                    rlTipList.adapter?.notifyDataSetChanged()
                    // Only historyKeywords is persisted. filteredHistory is the view of it for the
                    // current input.
                    SettingsStore.saveCommunitySearchHistory(historyKeywords)
                }

                override fun onSelect(position: String) {
                    aatSearch.setText(position)
                    Logger.d("tagg", "setOnItemClickListener aatSearch.text:${aatSearch.text}")
                    //执行搜索
                    requestTopics(stateHelper)
                    KeyboardUtils.hide(this@CommunitySearchActivity)
                    // This must run after setText. setText triggers afterTextChanged →
                    // filterHistory, which can make the tip list visible again.
                    hideTipList()
                }
            }
        )
    }

    private val stateHelper by lazy {
        LoadingView.attach(
            StatusLoadingView(this),
            srfView
        ).also { helper ->
            helper?.setRetryListener { loadData() }
        }
    }
    var topics = mutableListOf<Topic>()
    private val topicAdapter by lazy {
        ItemCommunityAdapter(topics)
    }

    private val pagingHelper by lazy {
        PagingDataHelper(srfView,
            recyclerView = rvList,
            onRefresh = { requestTopics() },
            onLoadMore = {
                searchTopics()
            }
        )
    }

    override fun onRelease() {

    }

    override fun loadData() {
        // This reloads the first page with the loading view. Topics already in the list are
        // replaced when the reply arrives.
        requestTopics(stateHelper)
    }

    override fun adjustContent() {

    }

    override fun initView() {
        setBackListener(object : BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })

        setTitle(getString(R.string.title_search))
        loadHistory()
        rlTipList.adapter = historyAdapter
        rlTipList.layoutManager = LinearLayoutManager(this)

        //触摸内容区域时收起输入法并隐藏历史提示
        iefContent.setIlnterceptListener(object : OnInterceptListener {
            override fun onIntercept(ev: MotionEvent) {
                KeyboardUtils.hide(this@CommunitySearchActivity)
                hideTipList()
            }
        })

        aatSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword: String = aatSearch.text.toString()
                // Whitespace-only input is consumed without searching. Returning true keeps the
                // IME from handling the action further.
                if (TextUtils.isEmpty(keyword.trim())) {
                    return@setOnEditorActionListener true
                }
                requestTopics(stateHelper)
                rlTipList.visibility = View.GONE
                return@setOnEditorActionListener true
            }
            // Actions other than search are left to the default handling.
            false
        }

        aatSearch.setOnClickListener {
            rlTipList.visibility = if (rlTipList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        aatSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                rlTipList.visibility = View.VISIBLE
            }

        }
        aatSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                filterHistory()
            }

        })
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = topicAdapter
        //初始化分页加载
        pagingHelper

    }

    override fun getLayoutId(): Int = R.layout.activity_community_search

    override fun initListener() {
        ivDelete.setOnClickListener {
            Logger.d(
                "tagg",
                "aatSearch.text:${aatSearch.text}"
            )
            // Clearing the text runs filterHistory, which shows the full history again.
            aatSearch.setText("")
        }
    }

    private fun hideTipList() {
        rlTipList.visibility = View.GONE
        // Moving focus to the results lets aatSearch gain focus again later, which reshows the tip
        // list.
        rvList.requestFocus()
    }

    private fun loadHistory() {
        val keywords = SettingsStore.getCommunitySearchHistory()
        // A null result means nothing was stored. Both lists start with the same entries.
        if (keywords != null) {
            historyKeywords.addAll(keywords)
            filteredHistory.addAll(keywords)
            refreshAdapter(historyAdapter)
        }
    }

    private fun refreshTopics() {
        topicAdapter?.notifyDataSetChanged()
        // When no topics remain, the status view is shown through stateHelper instead of an empty
        // list.
        if (topics.isEmpty()) {
            LoadingView.show(stateHelper)
        }
    }

    /**
     * 主题分页加载
     */
    private fun searchTopics() {
        val keyword: String = aatSearch.text.toString()
        // The last loaded topic's topic_time is the paging cursor for the next page. It is null
        // when no topics are loaded yet.
        val lastItem = if (topics.isNotEmpty()) topics[topics.size - 1] else null
        ApiService.instance.searchTopics(
                type = 0,
                lastTime = lastItem?.topic_time,
                keyword = keyword
            )
            .bindToActivity(this)
            .bind(pagingHelper)
            .subscribe(
                { onSearchResult(it) },
                {
                    logHistoryError(it)
                }
            )
    }
    private fun logHistoryError(e:Throwable){
        ErrorReporter.report(e)
    }
    private fun filterHistory() {
        val keyword = aatSearch.text?.trim().toString()
        // Blank or whitespace-only input restores the full history.
        if (keyword.isNullOrEmpty()) {
            filteredHistory.clear()
            filteredHistory.addAll(historyKeywords)
            historyAdapter.items = filteredHistory
            historyAdapter?.notifyDataSetChanged()
        } else {
            // An entry matches when it shares at least one character with the trimmed input. For
            // example, input "red" matches "bed" through 'e' or 'd'.
            val keys = splitKeyword(keyword)
            val newFilterHistory = mutableListOf<String>()
            historyKeywords.forEach {
                if (containsKeyword(keys, it)) {
                    newFilterHistory.add(it)
                }
            }
            filteredHistory.clear()
            filteredHistory.addAll(newFilterHistory)
            historyAdapter.items = filteredHistory
            historyAdapter?.notifyDataSetChanged()
        }
        // The tip list is hidden whenever nothing matches, including when the history is empty.
        rlTipList.visibility = if (filteredHistory.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 判断字符串是否有关联
     */
    private fun containsKeyword(keys: List<String>, name: String): Boolean {
        keys.forEach {
            if (name.contains(it)) {
                return true
            }
        }
        return false
    }

    /**
     * 通过搜索动态接口请求数据
     */
    private fun requestTopics(loadingView: LoadingView? = null) {
        // The keyword is captured before the request, so the value saved to history is the one
        // that was searched, even if the text changes before the reply.
        val keyword: String = aatSearch.text.toString()

        ApiService.instance.searchTopics(
                type = 0,
                keyword = keyword
            )
            .bindToActivity(this)
            .bind(pagingHelper)
            .showLoadingUntilDone(loadingView)
            .subscribe(
                { onSearchSuccess(keyword, it) },
                { logSearchError(it) }
            )
    }

    private fun logSearchError(e: Throwable) {
        ErrorReporter.report(e)
    }

    /**
     * 分割关键字
     */
    private fun splitKeyword(searchKey: String): ArrayList<String> {
        val keys = ArrayList<String>()
        // Splits the input into distinct single characters: "aab" gives ["a", "b"].
        for (i in searchKey.indices) {
            val key = searchKey[i].toString()
            if (!keys.contains(key)) {
                keys.add(key)
            }
        }
        return keys
    }

    /**
     * 保存用户搜索的字段到本地
     */
    private fun saveHistory(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            return
        }
        historyKeywords.remove(keyword)
        historyKeywords.add(0, keyword)
        // History keeps at most 4 entries, newest first, with no duplicates. For example, [a, b,
        // c, d] plus a search for "c" gives [c, a, b, d], and a search for "e" then gives [e, c,
        // a, b].
        while (historyKeywords.size > 4) {
            historyKeywords.removeAt(historyKeywords.size - 1)
        }
        refreshAdapter(historyAdapter)
        SettingsStore.saveCommunitySearchHistory(historyKeywords)
    }

    private fun onSearchSuccess(keyword: String, resp: Resp<TopicList>?) {
        applyResult(resp, true)
        saveHistory(keyword)
    }

    private fun applyResult(resp: Resp<TopicList>?, clear: Boolean) {
        var refresh = false
        if (clear) {
            // A fresh search empties the list even when the reply is null or has no topics. A
            // load-more with no new data leaves the list and views untouched.
            topics.clear()
            refresh = true
        }
        val newData = resp?.data?.topic_list
        if (newData != null && newData.isNotEmpty()) {
            topics.addAll(newData)
            refresh = true
        }
        if (refresh) {
            refreshTopics()
        }
    }

    private fun onSearchResult(resp: Resp<TopicList>?) {
        applyResult(resp, false)
    }

    override fun onBleDataChanged(m: ModeBean) {
        // Notification types not matched below are ignored after the base handling.
        super.onBleDataChanged(m)
        when(m){
            is CommunityNotifyBean -> {//主题通知：删除、点赞、取消点赞
                handleNotify(m)
            }
            is CommunityNotifyCountChageBean -> {//点赞数和评论数变更
                updateCounts(m)
            }
            is CommunityNotifyDeleteTopic -> {//删除主题的通知
                removeDeletedTopic(m)
            }
            is CommunityNotifyTopicViews -> {//主题浏览数变更
                updateTopicViews(m)
            }
        }
    }

    private fun updateTopicViews(views: CommunityNotifyTopicViews) {
        val index = topics.indexOfFirst { it.topic_id == views.jsTopicViews.topic_id }
        if (index >= 0) {
            topics[index].browse_count = views.jsTopicViews.number
            // Only the affected row is redrawn.
            topicAdapter.notifyItemChanged(index)
        }
    }

    private fun removeDeletedTopic(topic: CommunityNotifyDeleteTopic) {
        val matchIndex = topics.indexOfFirst { it.topic_id == topic.topicId }
        if(matchIndex>=0){
            topics.removeAt(matchIndex)
            // If this was the last topic, refreshTopics switches to the status view.
            refreshTopics()
        }
    }

    private fun updateCounts(bean: CommunityNotifyCountChageBean) {
        topics.firstOrNull { topic -> topic.topic_id == bean.topicId }?.let {
            it.subThumbs(bean.likeCount)
            it.isThumb(bean.likeCount)
            it.subCommentCount(bean.messageCount)

            refreshTopics()
        }

    }

    /**
     * 查找匹配主题
     */
    private fun findTopic(topic: Topic): Topic? {
        return topics.firstOrNull { it.topic_id == topic.topic_id }
    }

    private fun handleNotify(notify: CommunityNotifyBean) {
        when(notify.type){
            1 -> {//删除主题
                val matchTopic = findTopic(notify.topic)
                if(matchTopic!=null){
                    topics.remove(matchTopic)
                    refreshTopics()
                }
            }
            2 -> {//点赞
                val matchTopic = findTopic(notify.topic)
                // The is_thumb guards stop a repeated like or unlike notification from changing
                // the count twice. A null is_thumb counts as not liked here and as liked in the
                // unlike branch. Unknown types are ignored.
                if(matchTopic!=null && matchTopic.is_thumb != true){
                    matchTopic.is_thumb = true
                    matchTopic.addThumbs()
                    refreshTopics()
                }
            }
            3 -> {//取消点赞
                val matchTopic = findTopic(notify.topic)
                if(matchTopic!=null && matchTopic.is_thumb != false){
                    matchTopic.is_thumb = false
                    matchTopic.subThumbs()
                    refreshTopics()
                }
            }
        }
    }

    private fun refreshAdapter(adapter: DeleteItemHistoryAdapter) {
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CommunitySearchActivity::class.java))
        }
    }

}
