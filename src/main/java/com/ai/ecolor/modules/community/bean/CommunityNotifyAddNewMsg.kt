/*
 * Event with no data; BaseCommunityFragment answers it by calling onNewMessage.
 */
package com.ai.ecolor.modules.community.bean

class CommunityNotifyAddNewMsg : CommunityNotify()
