/*
 * Returns code, or deft when the bean or its code is null.
 */
@file:JvmName("ApkVersionBeanKt")

package com.ai.ecolor.net.bean

/**
 * 版本号
 */
fun ApkVersionBean?.versionCode(deft: Int = 0): Int {
    return this?.code ?: deft
}
