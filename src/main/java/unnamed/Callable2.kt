/*
 * Describes a callable for reflection: it can be invoked by position or by map and exposes its
 * parameters, return type, visibility and modality.
 */
package unnamed

interface Callable2<out R> : AnnotationHolder {

	fun call(vararg args: Any?): R

	fun callBy(args: Map<Any, Any?>): R

	val parameters: List<Any>

	val returnType: ReflectType

	val typeParameters: List<Any>

	val visibility: ReflectVisibility

	fun isAbstract(): Boolean
	fun isFinal(): Boolean
	fun isOpen(): Boolean
}
