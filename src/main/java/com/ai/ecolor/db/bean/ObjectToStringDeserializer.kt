package com.ai.ecolor.db.bean

import java.lang.reflect.Type
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

/**
 * Deserializes any JSON value into its raw string form.
 */
class ObjectToStringDeserializer : JsonDeserializer<String> {
    /**
     * json.toString() on a nullable receiver never throws; a null element yields the literal text
     * "null" rather than an empty string.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String {
        return json.toString()
    }

}
