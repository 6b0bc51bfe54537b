/*
 * Holds one application context in a process-wide singleton.
 */
package unnamed

import android.content.Context

/** Keeps the application context for code that runs outside any screen. */
class ContextHolder private constructor() {

    lateinit var context: Context
        private set

    fun init(context: Context) {
        // Only the application context is kept, so no Activity stays alive through it. Reading
        // context before init throws UninitializedPropertyAccessException.
        this.context = context.applicationContext
    }

    companion object {
        private val instance = ContextHolder()

        @JvmStatic
        fun getInstance(): ContextHolder = instance
    }
}
