/*
 * Holds the app's shared Retrofit and OkHttp clients, each built lazily on first access. Because
 * of that, NetworkInit.baseUrl is captured when a Retrofit is first used, while the user agent is
 * read per request. retrofit uses a 15-second client that adds JSON content headers and the
 * session token. retrofitFile uses a 15-second client that instead overwrites User-Agent with the
 * stored value. Both log full bodies through Logger and share the SslConfig socket setup, but only
 * the default client installs its hostname verifier.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    /**
     * Starts as the text "null", so the file client sends that as User-Agent until setUserAgent
     * runs; the non-null setter keeps the later !! from failing.
     */
    private var userAgent: String? = "null"

    val retrofit: Retrofit by lazy {
        buildRetrofit(defaultClient)
    }

    // Declared but never read; only its lazy holder gets created.
    private val longRetrofit: Retrofit by lazy {
        buildRetrofit(longClient)
    }

    val retrofitFile: Retrofit by lazy {
        buildRetrofit(fileClient)
    }

    /**
     * Built by buildLongClient, which differs from the default client by its User-Agent
     * interceptor, not its timeout; longClient, by contrast, is a default-style client with a
     * 30-second timeout.
     */
    val fileClient: OkHttpClient by lazy {
        buildLongClient(15)
    }

    val defaultClient: OkHttpClient by lazy {
        buildDefaultClient(15)
    }

    val longClient: OkHttpClient by lazy {
        buildDefaultClient(30)
    }

    fun setUserAgent(agent: String) {
        userAgent = agent
    }

    /**
     * ErrorCallAdapterFactory is registered before the RxJava3 adapter, and Retrofit asks adapters
     * in order, so it gets the first chance at each return type.
     */
    private fun buildRetrofit(client: OkHttpClient): Retrofit {
        // String replies (update-user-info) stay raw text, so that converter must come before Gson,
        // which claims every type; empty bodies become null before Gson sees them.
        return Retrofit.Builder()
            .baseUrl(NetworkInit.baseUrl) // the api_base_url setting, read at app start
            .addConverterFactory(StringConverterFactory.create())
            .addConverterFactory(NullableConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ErrorCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(client)
            .build()
    }

    /**
     * The timeout applies to connect, read and write separately, so 15 allows up to 15 seconds per
     * phase, not for the whole call.
     */
    private fun buildDefaultClient(timeout: Long): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor(object :
            HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger.debug("RetrofitLog", "retrofitBack = $message")
            }
        })
        // The logging interceptor is added after the header one, so logged requests show the
        // Content-Type, Accept and token headers it set.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager())
            .hostnameVerifier(SslConfig.hostnameVerifier())
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val requestBuilder = request.newBuilder()
                    // header() replaces any existing value rather than adding a second one, so
                    // these override headers a Retrofit annotation may have set.
                    requestBuilder.header("Content-Type", "application/json")
                    requestBuilder.header("Accept", "application/json")
                    // The community routes read the session from this header (the cmd calls carry it in the body).
                    UserManager.instance.token.takeIf { it.isNotEmpty() }?.let { requestBuilder.header("token", it) }
                    return chain.proceed(requestBuilder.build())
                }
            })
            .addInterceptor(httpLoggingInterceptor)
        return clientBuilder.build()
    }

    private fun buildLongClient(timeout: Long): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor(object :
            HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger.debug("RetrofitLog", "retrofitBack = $message")
            }
        })
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager())
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // userAgent is read on every request, so a later setUserAgent takes effect
                    // without rebuilding the client.
                    Logger.debug("RetrofitLog", "userAgentString = $userAgent")
                    val builder: Request.Builder = chain.request().newBuilder()
                    builder.removeHeader("User-Agent")
                    builder.header("User-Agent", userAgent!!)
                    val request: Request = builder.build()
                    return chain.proceed(request)
                }
            })
            .addInterceptor(httpLoggingInterceptor)
        return clientBuilder.build()
    }
}
