/*
 * Returns null for a zero-length reply body and passes any other body to the next converter.
 */
package unnamed

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/** Reads an empty reply body as null; any other body goes to the next converter (Gson). */
class NullableConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // nextResponseBodyConverter skips this factory, so a converter factory added after it does
        // the real parsing.
        val next = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return Converter<ResponseBody, Any?> { body -> if (body.contentLength() == 0L) null else next.convert(body) }
    }

    companion object {
        fun create() = NullableConverterFactory()
    }
}
