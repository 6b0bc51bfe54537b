/*
 * Creates and cancels scopes for screens.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** Scopes for screens: one made when the screen is, cancelled when it is released. */
object CoroutineScopes {
    /**
     * MainScope runs on the main thread with a supervisor job, so one failing child does not
     * cancel the others.
     */
    fun create(): CoroutineScope = MainScope()

    fun cancel(scope: CoroutineScope) = scope.cancel()
}
