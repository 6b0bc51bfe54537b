/*
 * Lazy value that runs its initializer on the first read of value, stores the result and drops the
 * initializer. Serializing it writes an InitializedLazyImpl, which forces initialization first.
 */
package unnamed

import java.io.Serializable

class SafeLazy<out T> (initializer: () -> T) : Lazy<T>, Serializable{

    private var initializer: (() -> T)? = initializer

    private var storedValue: Any? = UNINITIALIZED_VALUE

    private fun writeReplace(): Any = InitializedLazyImpl(value)

    override fun isInitialized(): Boolean = storedValue !== UNINITIALIZED_VALUE

    override val value: T
        get() {
            val _v1 = storedValue
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            } else {
                val typedValue = initializer!!()
                storedValue = typedValue
                // Clearing the initializer releases whatever it captured. Later reads return
                // storedValue.
                initializer = null
                return typedValue
            }
        }

    /**
     * This checks isInitialized first, so printing never triggers the initializer.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."



}
