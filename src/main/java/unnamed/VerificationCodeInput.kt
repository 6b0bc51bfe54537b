/*
 * Sets the contract for a code field's listener: each edit arrives with the changed range as
 * start, before and count, and completion is reported on its own.
 */
package unnamed

/** A field that takes a verification code of a fixed number of digits. */
interface VerificationCodeInput {
    interface OnVerificationCodeChangedListener {
        fun onCodeChanged(s: CharSequence, start: Int, before: Int, count: Int)

        /** All digits are in. */
        fun onCodeComplete(s: CharSequence)
    }

    fun setOnVerificationCodeChangedListener(listener: OnVerificationCodeChangedListener?)
}
