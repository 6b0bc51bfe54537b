/*
 * Community event that carries a mutable list of integer ids.
 */
package com.ai.ecolor.modules.community.bean

class CommunityDeleteIds(var list: List<Int>) : CommunityNotify()
