package unnamed

import io.reactivex.rxjava3.core.Observable

/**
 * Ties a page request to a PagingDataHelper: marks it loading while it runs, keeps the answer's
 * has_next, and ends the refresh or load-more animation when the request ends.
 */
fun <T> Observable<T>.bindPaging(helper: r20): Observable<T> =
    doOnSubscribe { helper.a(true) }
        .doOnNext { helper.onPage(it) }
        .doFinally {
            helper.a(false)
            helper.e()
        }
