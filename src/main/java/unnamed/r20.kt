package unnamed

import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.community.IHasNextListener

/**
 * Paging state behind PagingDataHelper: a() whether a page request is running (a(Boolean) sets it),
 * b() whether the server said another page exists (has_next), c() whether the list has ended
 * (an answer said has_next false), d() resets all on refresh, e() ends the refresh/load animation.
 */
abstract class r20(open var pageSize: Int = 10, open var clearTrigger: Float = 0.7F) {
    private var loading = false
    private var hasNext = true
    private var ended = false

    fun a(): Boolean = loading

    fun a(loading: Boolean) {
        this.loading = loading
    }

    fun b(): Boolean = hasNext

    fun c(): Boolean = ended

    fun d() {
        loading = false
        hasNext = true
        ended = false
    }

    abstract fun e()

    /** Takes has_next from an answer: a Resp whose data is a paged list, or a pair holding one. */
    fun onPage(answer: Any?) {
        val next = when (answer) {
            is Resp<*> -> (answer.data as? IHasNextListener)?.has_next
            is Pair<*, *> -> return answer.toList().forEach { onPage(it) }
            else -> null
        } ?: return
        hasNext = next
        ended = !next
    }
}
