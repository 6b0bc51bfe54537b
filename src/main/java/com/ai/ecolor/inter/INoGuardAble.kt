package com.ai.ecolor.inter

/**
 * 用于不受监听影响的activity
 *
 */
interface INoGuardAble {
}
