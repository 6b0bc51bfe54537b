/*
 * Writes int and boolean values under string keys.
 */
package unnamed

/**
 * 定义写入键值方法的接口。
 */
public interface PreferenceWriter {
    fun putInt(key: String, value: Int)
    fun putBoolean(key: String, value: Boolean)
}
