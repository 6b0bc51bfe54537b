/*
 * Abstract ModeBean base that the community event classes extend.
 */
package com.ai.ecolor.modules.community.bean

import com.ai.ecolor.protocol.bean.ModeBean

abstract class CommunityNotify : ModeBean
