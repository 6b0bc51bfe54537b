package unnamed

import java.nio.charset.Charset

object BasicAuth {
    // Builds an HTTP Basic authorization value from the given credentials
    @JvmStatic
    fun header(username: String, password: String, charset: Charset): String {
        // A colon in username would split wrongly, since the first colon separates.
        val usernameAndPassword = "$username:$password"
        return "Basic " + Bytes.encodeString(usernameAndPassword, charset).base64()
    }
}
