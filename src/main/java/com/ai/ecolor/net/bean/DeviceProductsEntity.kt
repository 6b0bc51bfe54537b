/*
 * Mirrors a product catalog as a version string plus a list of product groups. Each group holds a
 * sku type, a chosen flag and its own list of SKU entries. All fields are nullable or have
 * defaults.
 */
package com.ai.ecolor.net.bean

import java.util.ArrayList

class DeviceProductsEntity {
    /**
     * version : 000000001的一个字符串
     */

    var version: String? = null
    var product: ArrayList<ProductBean>? = null

    /**
     * One product group. isChoose starts as false, and its custom accessors only read and store
     * the value.
     */
    class ProductBean {
        /**
         * skuType : 三种设备的任意一种
         * skuList : 上面一个sku多对应的所有内容
         */

        var isChoose = false
            get() = field
            set(value) {
                field = value
            }
        var skuType: String? = null
        var skuList: ArrayList<SkuListBean>? = null

        class SkuListBean {
            /**
             * icon : 页面上显示的图片地址
             * sku : 芯片类型
             * scan : false 二维码 true条形码
             */

            var info: String? = null
            var icon: String? = null
            var sku: String? = null
            var scan: String? = null
            var id: Int? = null
        }
    }
}
