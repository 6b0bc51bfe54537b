/*
 * Checks an email against Android's pattern, which must match the whole string, so spaces around
 * it fail.
 */
package unnamed

import android.util.Patterns

/** The email check made before anything is sent (the server answers 4001 to the same mistake). */
object EmailValidator {
    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
