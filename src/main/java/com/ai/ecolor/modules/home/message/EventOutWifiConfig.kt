/*
 * Declares an empty ModeBean type whose instances carry no data beyond their class.
 */
package com.ai.ecolor.modules.home.message

import com.ai.ecolor.protocol.bean.ModeBean

class EventOutWifiConfig : ModeBean
