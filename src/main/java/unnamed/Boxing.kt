/*
 * Turns Kotlin Boolean and Int into java.lang wrapper objects; Int.box uses the constructor, so
 * each call gives a new Integer.
 */
package unnamed

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public inline fun Boolean.box(): java.lang.Boolean = java.lang.Boolean.valueOf(this) as java.lang.Boolean

/**
 * 对`Int`类型的值进行包装以转换成Java风格
 * @receiver Int
 * @return Integer
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
public inline fun Int.box(): java.lang.Integer = java.lang.Integer(this)
