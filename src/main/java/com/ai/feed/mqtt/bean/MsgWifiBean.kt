/*
 * Carries raw bytes in a JSON object with a single string field, msg, that holds them as Base64.
 * encodeBytes builds that JSON by string concatenation, and decodeBytes parses it with a shared,
 * lazily created Gson and then decodes msg.
 */
package com.ai.feed.mqtt.bean

import android.util.Base64
import com.ai.ecolor.inter.INoGuardAble
import com.google.gson.Gson
import unnamed.Logger

class MsgWifiBean: INoGuardAble {
    companion object{
        private val gson by lazy { Gson() }
        fun encodeBytes(source:ByteArray): String{
            return "{\"msg\":\""+Base64.encodeToString(source,0)+"\"}"
        }
        fun decodeBytes(source:String?): ByteArray?{
            return if(source!=null){
                try {
                    gson.fromJson(source,MsgWifiBean::class.java)?.msg?.let {
                        Base64.decode(it,0)
                    }
                }catch (e:Exception){
                    // Malformed JSON or bad Base64 is logged and returns null, just as null input
                    // or a missing msg does.
                    Logger.error(e)
                    null
                }
            }else null
        }
    }
    var msg:String?=null
}
