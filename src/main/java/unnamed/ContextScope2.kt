/*
 * A scope that simply exposes the given CoroutineContext and prints it in toString.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class ContextScope2(
	override val coroutineContext: CoroutineContext
) : ContextScope {
	
	override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
