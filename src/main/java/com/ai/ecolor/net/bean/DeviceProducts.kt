package com.ai.ecolor.net.bean

/**
 * Both version and product stay null until filled, so readers must handle null lists.
 */
class DeviceProducts {
    /**
     * version : 000000001的一个字符串
     */

    var version: String? = null
    var product: MutableList<ProductBean>? = null

    class ProductBean {
        /**
         * skuType : 三种设备的任意一种
         * skuList : 上面一个sku多对应的所有内容
         */

        var skuType: String? = null
        /**
         * Each skuType groups its own list of sku entries.
         */
        var skuList: MutableList<SkuListBean>? = null

        class SkuListBean {
            /**
             * icon : 页面上显示的图片地址
             * sku : 芯片类型
             * scan : false 二维码 true条形码
             */

            var info: String? = null
            var icon: String? = null
            var sku: String? = null
            /**
             * scan is a string, not a boolean, so "false" and "true" are compared as text.
             */
            var scan: String? = null
            var id: Int? = null
        }
    }
}
