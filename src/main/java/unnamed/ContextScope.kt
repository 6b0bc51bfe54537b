/*
 * Declares a scope type that exposes only a coroutine context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ContextScope {
        val coroutineContext: CoroutineContext
}
