/*
 * Tracks one paged list. The request side marks loading, then reports each page or failure, which
 * updates hasMore and the loaded count and calls the subclass's finishLoading. reset starts the
 * count again for a refresh.
 */
package unnamed

/**
 * Paging state behind PagingDataHelper: the page size, whether a page request is running, whether
 * the server has more pages and whether anything is loaded yet. The request side reports each page
 * with onPageLoaded (or onPageFailed); finishLoading() then ends the list's refresh/load animation.
 */
abstract class PagingState(open val pageSize: Int = 10, open val clearTrigger: Float = 0.7F) {

    private var loading = false
    private var hasMore = true
    private var loadedCount = 0

    /** A page request is running. */
    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /** More pages can be asked for. */
    fun hasMore(): Boolean = hasMore

    /** At least one item is loaded. */
    fun hasItems(): Boolean = loadedCount > 0

    /** A refresh: paging starts again from the first page. */
    fun reset() {
        hasMore = true
        loadedCount = 0
    }

    /** Ends the running refresh or load-more animation. */
    abstract fun finishLoading()

    /** A page of [count] items arrived; a short page means it was the last one. */
    fun onPageLoaded(count: Int, hasNext: Boolean = count >= pageSize) {
        // Without hasNext, a full page means more: with pageSize 10, a page of 7 items gives
        // hasMore false and a page of 10 gives true. Counts add up until reset.
        loadedCount += count
        hasMore = hasNext
        loading = false
        finishLoading()
    }

    /**
     * A failure keeps hasMore and the count, so the next load continues from the same point.
     */
    fun onPageFailed() {
        loading = false
        finishLoading()
    }
}
