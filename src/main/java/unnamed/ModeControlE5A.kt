/*
 * Returning true from isNeedReadPower opts this lamp into battery reading; all else comes from the
 * base handler.
 */
package unnamed

/**
 * 露营灯 E5A01/E5A02：带电池，读完开关状态后读电量；沙漏由 sku 的 hourglassmodel 决定。
 */
class ModeControlE5A : ModeControlHandler() {
    override fun isNeedReadPower(): Boolean = true
}
