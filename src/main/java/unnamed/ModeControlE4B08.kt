/*
 * Returning true from isNeedReadPower opts this lamp into battery reading; all else comes from
 * OtaDialogHelper.
 */
package unnamed

/**
 * 带电池的月球灯 E4B08：读电量，电量不足时不升级固件（OtaDialogHelper）。
 */
class ModeControlE4B08 : OtaDialogHelper() {
    override fun isNeedReadPower(): Boolean = true
}
