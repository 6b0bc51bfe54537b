/*
 * Lets Retrofit send and receive plain String bodies. Both converter methods match only the exact
 * String type and return null for anything else, so Retrofit moves on to other factories. Request
 * strings are sent as text/plain.
 */
package unnamed

import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class StringConverterFactory : Converter.Factory() {

    /** 构造类型转换器 */
    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<Annotation>?,
        retrofit: Retrofit?,
    ): Converter<ResponseBody, *>? {
        if (String::class.java == type) {
            return Converter { r: ResponseBody ->
                fromResponseBody(
                    r,
                )
            }
        }
        return null
    }

    /** 获取类型转换器*/
    override fun requestBodyConverter(
        type: Type?, parameterAnnotations: Array<Annotation>?,
        methodAnnotations: Array<Annotation>?, retrofit: Retrofit?
    ): Converter<*, RequestBody>? {

        if (String::class.java == type) {
            return Converter<String?, RequestBody> { value: String? -> toRequestBody(value) }
        }
        return null
    }

    companion object {
        private val textPlain: MediaType? ="text/plain".toMediaTypeOrNull()
        fun create(): StringConverterFactory {
            return StringConverterFactory()
        }
        private fun fromResponseBody(value: ResponseBody): String {
            // Reads the entire response body into memory as one string.
            return value.string()
        }
        private fun toRequestBody(value: String?): RequestBody {
            // A null value throws here through the non-null assertion instead of producing an
            // empty body.
            return RequestBody.create(textPlain, value!!)
        }
    }
}
