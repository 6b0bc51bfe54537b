/*
 * Appends one element to an Appendable. A given transform wins, then CharSequence (null included),
 * then Char, and anything else goes through toString.
 */
package unnamed

import java.io.IOException

object TextAppender {
	@JvmStatic
	@Throws(IOException::class)
	fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
		when {
			transform != null -> append(transform(element))
			element is CharSequence? -> append(element)
			element is Char -> append(element)
			else -> append(element.toString())
		}
	}
}
