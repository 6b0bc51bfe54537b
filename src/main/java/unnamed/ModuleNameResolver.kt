/*
 * Finds the module name of a continuation's class by reflection and returns null on runtimes
 * without modules. getModuleName resolves three Method handles on first use and caches them in
 * cachedModules. It then chains getModule, getDescriptor and name, and any step that yields null
 * makes the result null.
 */
package unnamed

import java.lang.reflect.Method

object ModuleNameResolver {
    // Reflective lookups for the Java 9 module name; EMPTY marks a runtime without modules
    class ModuleMethods(
        @JvmField val moduleMethod: Method?,
        @JvmField val descriptorMethod: Method?,
        @JvmField val nameMethod: Method?
    )

    /**
     * Null until resolveModules first runs, then holds either the resolved methods or EMPTY, so
     * getModuleName does not repeat a failed lookup.
     */
    @JvmField
    var cachedModules: ModuleMethods? = null

    @JvmField
    val EMPTY = ModuleMethods(null, null, null)

    fun resolveModules(continuation: BaseContinuationImpl): ModuleMethods {
        try {
            val moduleMethod = Class::class.java.getDeclaredMethod("getModule")
            val descriptorMethod =
                continuation.javaClass.classLoader!!.loadClass("java.lang.Module")
                    .getDeclaredMethod("getDescriptor")
            val nameMethod: Method? =
                continuation.javaClass.classLoader!!.loadClass("java.lang.module.ModuleDescriptor")
                    .getDeclaredMethod("name")
            val result = ModuleMethods(moduleMethod, descriptorMethod, nameMethod)
            cachedModules = result
            return result
        } catch (e: Exception) {
            cachedModules = EMPTY
            return EMPTY
        }
    }

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val modules = cachedModules ?: resolveModules(continuation)
        // EMPTY is compared by identity, and it marks a runtime where the module methods could not
        // be found.
        if (modules === EMPTY) return null
        val module = modules.moduleMethod?.invoke(continuation.javaClass) ?: return null
        val descriptor = modules.descriptorMethod?.invoke(module) ?: return null
        return modules.nameMethod?.invoke(descriptor) as? String
    }
}
