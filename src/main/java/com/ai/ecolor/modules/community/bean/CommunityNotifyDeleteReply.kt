/*
 * Community event naming a reply by its integer id and a type.
 */
package com.ai.ecolor.modules.community.bean

class CommunityNotifyDeleteReply(val type: Int, val id: Int) : CommunityNotify()
