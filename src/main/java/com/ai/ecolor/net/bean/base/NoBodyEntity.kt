package com.ai.ecolor.net.bean.base

/**
 * @des 无实体类
 */
class NoBodyEntity()
