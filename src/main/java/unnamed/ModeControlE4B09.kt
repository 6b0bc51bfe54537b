/*
 * Returning true from isNeedReadPower opts this lamp into battery reading; all else comes from the
 * base handler.
 */
package unnamed

/**
 * 带电池的星球灯 E4B09：读电量。
 */
class ModeControlE4B09 : ModeControlHandler() {
    override fun isNeedReadPower(): Boolean = true
}
