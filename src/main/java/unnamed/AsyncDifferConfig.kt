/*
 * Bundles the executors and item callback used to diff lists off the main thread. The nested
 * Builder supplies a background executor when none is set, reusing one fixed pool of two threads
 * that every builder in the process shares. The main thread executor is passed through unchanged
 * and may be null.
 */
package unnamed

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AsyncDifferConfig<T> internal constructor(
    @field:RestrictTo(RestrictTo.Scope.LIBRARY) val mainThreadExecutor: Executor?,
    val backgroundThreadExecutor: Executor, diffCallback: DiffUtil.ItemCallback<T>
) {

    val diffCallback: DiffUtil.ItemCallback<T>

    init {
        this.diffCallback = diffCallback
    }

    /**
     * Builder class for [AsyncDifferConfig].
     */
    class Builder<T>(mDiffCallback: DiffUtil.ItemCallback<T>) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundExecutor: Executor? = null
        private val diffCallback: DiffUtil.ItemCallback<T>

        fun build(): AsyncDifferConfig<T> {
            if (backgroundExecutor == null) {
                // The lock makes concurrent first builds create a single pool instead of one each.
                synchronized(sExecutorLock) {
                    if (sDiffExecutor == null) {
                        sDiffExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                // The pool is stored on this builder so that later build calls on it skip the
                // lock.
                backgroundExecutor = sDiffExecutor
            }
            return AsyncDifferConfig(
                mainThreadExecutor, backgroundExecutor!!,
                diffCallback
            )
        }

        companion object {
            private var sDiffExecutor: Executor? = null
            private val sExecutorLock = Any()
        }

        /**
         * Creates a new builder for [AsyncDifferConfig].
         *
         * @param mDiffCallback The callback used to compute diff information.
         */
        init {
            this.diffCallback = mDiffCallback
        }
    }
}
