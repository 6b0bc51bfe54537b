package com.ai.ecolor.net.bean

/**
 * Both colours default to empty strings, so an unset gradient carries no rgb888 value.
 */
class ColorGradientBean ( //start_color 字段：灯带最低端的颜色，格式与ws2812一致，rgb888，例如001112 代表R=00，g=11，B=12
    //end_color 字段代表灯带最高端的颜色，格式与ws2812一致，rgb888，例如001112 代表R=00，g=11，B=12
    var start_color: String = "", var end_color: String = "")
