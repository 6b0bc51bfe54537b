/*
 * Community bridge for the web page. community() parses each change payload, sends delete events
 * straight to EventBus, and builds up message and like counters in one notifyBean. That bean lives
 * as long as the bridge and is posted only once, from onFinish, when it reports that it has
 * something to send. A payload can also ask for the page to close. Closing runs through
 * WebActivity.finish and then onFinish, so the counters are posted on the way out.
 */
package com.ai.ecolor.modules.web.jsinterface

import android.app.Activity
import android.webkit.JavascriptInterface

import androidx.fragment.app.Fragment

import com.ai.ecolor.modules.community.bean.CommunityNotifyCountChageBean
import com.ai.ecolor.modules.community.bean.CommunityNotifyDeleteReply
import com.ai.ecolor.modules.community.bean.CommunityNotifyDeleteTopic
import com.ai.ecolor.modules.community.bean.CommunityNotifyTopicViews
import com.ai.ecolor.modules.web.bean.JsChangeState
import com.ai.ecolor.modules.web.bean.JsTopicViews

import org.greenrobot.eventbus.EventBus
import unnamed.JsonUtils

class JsCommunity(fragment: Fragment? = null, activity: Activity) :
    BaseJSInterface(fragment, activity) {
    /**
     * Totals build up across all calls. For example, type 1 with number 2 and then type 5 with
     * number 1 leaves messageCount at 1.
     */
    val notifyBean = CommunityNotifyCountChageBean(null, 0, 0)

    @JavascriptInterface
    fun community(data: String) {
        printJsMothed("community", data)
        // topicId is overwritten on every call, so the bean keeps the topic of the last payload.
        // It becomes null when that payload deleted its topic.
        JsonUtils.fromJson(data, JsChangeState::class.java)?.let { jsChangeState ->
            notifyBean.topicId = jsChangeState.topic_id
            // Any type not listed here changes only topicId and the close check.
            when (jsChangeState.type) {
                1, 2, 3 -> notifyBean.messageCount += jsChangeState.number
                4 -> {
                    notifyBean.topicId = null
                    jsChangeState.topic_id?.let {
                        EventBus.getDefault().post(
                            CommunityNotifyDeleteTopic(
                                it
                            )
                        )
                    }
                }
                5, 6 -> {
                    notifyBean.messageCount -= jsChangeState.number
                    jsChangeState.id?.let {
                        // type is non-null here because this branch matched 5 or 6. Both the kind
                        // of deletion and the id are sent on.
                        EventBus.getDefault()
                            .post(CommunityNotifyDeleteReply(jsChangeState.type!!, it))
                    }
                }
                7 -> notifyBean.likeCount += jsChangeState.number
                8 -> notifyBean.likeCount -= jsChangeState.number
            }
            //如果需要关闭页面
            if (jsChangeState.isClosePage) {
                // Finishing must run on the UI thread because this bridge call arrives on another
                // thread.
                this@JsCommunity.activity.runOnUiThread {
                    this@JsCommunity.activity.finish()
                }
            }
        }
    }

    @JavascriptInterface
    fun topicViews(data: String) {
        printJsMothed("community", data)
        JsonUtils.fromJson(data, JsTopicViews::class.java)?.let { topicViews ->
            EventBus.getDefault().post(CommunityNotifyTopicViews(topicViews))
        }
    }


    /**
     * Posting happens before super.onFinish, so the counters go out while the activity is
     * finishing.
     */
    override fun onFinish() {
        if (notifyBean.canNotify()) {
            EventBus.getDefault().post(notifyBean)
        }
        super.onFinish()
    }
}
