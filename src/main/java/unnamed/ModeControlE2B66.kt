package unnamed

/**
 * 六边形壁灯 E2B66：模式、亮度和开关都按通用的控制方式。
 */
class ModeControlE2B66 : ModeControlHandler()
