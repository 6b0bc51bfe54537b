/*
 * A Closeable BaseDispatcher whose Key narrows a BaseDispatcher.Key element by safe cast.
 */
package unnamed

import java.io.Closeable

public abstract class ClosableDispatcher : BaseDispatcher(), Closeable {

    companion object Key : AbstractContextKey<BaseDispatcher, ClosableDispatcher>(
        BaseDispatcher.Key,
        { it as? ClosableDispatcher }
    )

}
