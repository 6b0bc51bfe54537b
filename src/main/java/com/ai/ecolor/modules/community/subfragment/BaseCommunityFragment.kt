/*
 * Base for the community list tabs: it owns dataList and the adapter that renders it, and keeps
 * the list in step with events from the default EventBus. initView registers the fragment and
 * onDestroy unregisters it, so a subclass that overrides initView must call super or no events
 * arrive. notifyBleData runs on the main thread and routes each ModeBean, by its type, to an edit
 * on dataList, matching topics by topic_id and redrawing through notifyAdapter. A LoginState event
 * only marks the list stale, and the next onVisible reloads it. Subclasses supply
 * requestRefreshData and may hook into onNewMessage and notifyAdapter.
 */
package com.ai.ecolor.modules.community.subfragment

import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.base.BaseLazyLoadFragment
import com.ai.ecolor.modules.community.CommunityFragment
import com.ai.ecolor.modules.community.adapter.ItemCommunityAdapter
import com.ai.ecolor.modules.community.bean.CommunityNotifyAddNewMsg
import com.ai.ecolor.modules.community.bean.CommunityNotifyBean
import com.ai.ecolor.modules.community.bean.CommunityNotifyCountChageBean
import com.ai.ecolor.modules.community.bean.CommunityNotifyDeleteTopic
import com.ai.ecolor.modules.community.bean.CommunityNotifyTopicViews
import com.ai.ecolor.net.community.bean.Topic
import com.ai.ecolor.protocol.bean.LoginState
import com.ai.ecolor.protocol.bean.ModeBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CommunityTitle
import unnamed.LoadingView
import unnamed.Logger

abstract class BaseCommunityFragment : BaseLazyLoadFragment() {

    companion object {
        /**
         * Maps title.type 0, 1 and 2 to the three tab fragments.
         */
        fun create(title: CommunityTitle): BaseFragment {
            return when (title.type) {
                0 -> AllFragment()
                1 -> OfficialFragment()
                2 -> CommunityFragment()
                // The fallback was home's DefaultSceneFragment, which needs the mode screens (out of the
                // build); CommunityAllFragment only makes types 0-2.
                else -> AllFragment()
            }
        }
    }

    /**
     * Built lazily around the same dataList instance, so edits to dataList appear once a notify
     * call runs.
     */
    val adapter: ItemCommunityAdapter by lazy {
        ItemCommunityAdapter(dataList)
    }

    /**
     * Typed Any because a tab may mix Topic items with other rows, such as AllFragment's banner
     * list; every lookup here casts to Topic and skips the rest.
     */
    val dataList: MutableList<Any> = arrayListOf()

    /**
     * Set by a LoginState event, then read and cleared in onVisible.
     */
    private var needsRefresh1: Boolean = false

    override fun onInvisible() {

    }

    override fun onVisible() {
        if (needsRefresh1) {
            needsRefresh1 = false
            // The flag is cleared either way, but the reload runs only if isDataLoaded() is true.
            if (isDataLoaded()) {
                lazyLoad()
            }
        }
    }

    override fun initView() {
        arguments?.getSerializable("title")?.let {
            if (it is CommunityTitle) {

            }
        }
        // Paired with unregister in onDestroy; notifyBleData receives nothing until this runs.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyBleData(m: ModeBean) {
        Logger.log("BaseCommunityFragment", "CommunityNotify:$m")
        when (m) {
            is CommunityNotifyBean -> {
                handleNotifyBean(m)
            }

            is CommunityNotifyCountChageBean -> {
                updateTopicCounts(m)
            }

            is CommunityNotifyDeleteTopic -> {
                removeDeletedTopic(m)
            }

            is LoginState -> {
                needsRefresh1 = true
            }

            is CommunityNotifyAddNewMsg -> {
                onNewMessage()
            }

            is CommunityNotifyTopicViews -> {
                updateTopicViews(m)
            }
        }
    }

    /**
     * Does nothing by default; AllFragment overrides it to reload with its loading view.
     */
    protected open fun onNewMessage() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    final override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * In AllFragment a null loading view, as sent by pull-to-refresh, skips the loading, empty and
     * error states.
     */
    abstract fun requestRefreshData(loading: LoadingView? = null)


    /**
     * Every structural change in this class redraws through this hook, so a subclass override also
     * sees deletions.
     */
    protected open fun notifyAdapter() {
        adapter.notifyDataSetChanged()
    }

    private fun updateTopicViews(views: CommunityNotifyTopicViews) {
        val i =
            dataList.indexOfFirst { (it as? Topic)?.topic_id == views.jsTopicViews.topic_id }
        // Only the row at the matched index is redrawn, through notifyItemChanged rather than a
        // full refresh.
        if (i >= 0) {
            (dataList[i] as? Topic)?.browse_count = views.jsTopicViews.number
            adapter.notifyItemChanged(i)
        }
    }

    /**
     * 删除主题
     */
    private fun removeDeletedTopic(topic: CommunityNotifyDeleteTopic) {
        val i = dataList.indexOfFirst {
            it is Topic && it.topic_id == topic.topicId
        }
        // Only the first Topic with that id is removed.
        if (i >= 0) {
            dataList.removeAt(i)
            notifyAdapter()
        }
    }

    /**
     * 更新点赞数和回复数
     */
    private fun updateTopicCounts(bean: CommunityNotifyCountChageBean) {
        (dataList.find { (it as? Topic)?.topic_id == bean.topicId } as? Topic)
            ?.run {
                // The event's likeCount and messageCount are handed to the matched Topic's own
                // methods, then the whole list redraws. If no Topic has that id, nothing runs.
                subThumbs(bean.likeCount)
                isThumb(bean.likeCount)
                subCommentCount(bean.messageCount)
                notifyAdapter()
            }
    }

    /**
     * Looks up by topic_id, so the event's Topic may be a different instance from the one held in
     * dataList.
     */
    private fun findTopic(target: Topic): Topic? {
        val result = dataList.find { (it as? Topic)?.topic_id == target.topic_id }
        return result as? Topic
    }

    protected fun handleNotifyBean(m: CommunityNotifyBean) {
        when (m.type) {
            CommunityNotifyBean.TYPE_DEL -> {
                val deleteResult = findTopic(m.topic)
                if (deleteResult != null) {
                    dataList.remove(deleteResult)
                    notifyAdapter()
                }
            }

            CommunityNotifyBean.TYPE_LIVE -> {
                val liveResult = findTopic(m.topic)
                // `!= true` treats null as not liked. If is_thumb is null or false, it becomes
                // true and addThumbs runs once; if it is already true, a repeated like event
                // changes nothing.
                if (liveResult != null && liveResult.is_thumb != true) {
                    liveResult.is_thumb = true
                    liveResult.addThumbs()
                    notifyAdapter()
                }
            }

            CommunityNotifyBean.TYPE_LIVE_CANCEL -> {
                val liveCancelResult = findTopic(m.topic)
                // Mirror of the like case: null or true becomes false with one subThumbs call, and
                // an already false topic is skipped.
                if (liveCancelResult != null && liveCancelResult.is_thumb != false) {
                    liveCancelResult.is_thumb = false
                    liveCancelResult.subThumbs()
                    notifyAdapter()
                }
            }

        }

    }

}
