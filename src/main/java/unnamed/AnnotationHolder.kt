package unnamed

import java.lang.annotation.Annotation

/**
 * 用于获取注解列表的接口。
 */
interface AnnotationHolder {
    /**
     * 获取注解列表。
     */
    fun getAnnotations(): List<Annotation>
}
