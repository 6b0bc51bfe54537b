package com.ai.ecolor.net.bean.base

/**
 * 此接口使用在混淆，加上这个标记就不用混淆对应的数据类
 */
interface INoGuardAble
