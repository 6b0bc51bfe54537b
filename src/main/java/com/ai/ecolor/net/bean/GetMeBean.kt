package com.ai.ecolor.net.bean

/**
 * User profile fields as named by the server response.
 */
data class GetMeBean(
    val email: String,//邮箱
    val icon_url: String,//图标
    val md5_email: String,//邮箱的md5
    val nick_name: String,//昵称
    val user_id: Int//用户id
)
