package unnamed

import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.community.bean.CommunityMessageList
import com.ai.ecolor.net.community.bean.TopicList
import io.reactivex.rxjava3.core.Observable

/**
 * Ties a page request to a PagingDataHelper: marks it running, reports the page that arrives (its
 * size and has_next) or its failure, and so ends the refresh or load-more animation.
 */
fun <T> Observable<T>.bindPaging(helper: PagingState): Observable<T> =
    doOnSubscribe { helper.setLoading(true) }
        .doOnNext { answer -> page(answer)?.let { helper.onPageLoaded(it.first, it.second) } ?: helper.onPageFailed() }
        .doOnError { helper.onPageFailed() }
        .doFinally { helper.setLoading(false) }

/** (item count, has_next) of a topic or message page, also inside a pair (the feed's banner and topics). */
private fun page(answer: Any?): Pair<Int, Boolean>? = when (answer) {
    is Pair<*, *> -> page(answer.second) ?: page(answer.first)
    is Resp<*> -> when (val data = answer.data) {
        is TopicList -> (data.topic_list?.size ?: 0) to data.has_next
        is CommunityMessageList -> (data.message_list?.size ?: 0) to data.has_next
        else -> null
    }
    else -> null
}
