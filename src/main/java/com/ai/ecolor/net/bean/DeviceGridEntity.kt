/*
 * Pairs one SKU list entry with a chosen flag for grid display.
 */
package com.ai.ecolor.net.bean

class DeviceGridEntity(var isChoose: Boolean, var mProductDeviceEntities: DeviceSkuEntity.ProductBean.SkuListBean)
