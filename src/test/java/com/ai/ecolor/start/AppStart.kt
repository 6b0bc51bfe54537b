package com.ai.ecolor.start

import android.webkit.WebView
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.web.jsinterface.JsCommunity
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.lamp.WifiLamp
import com.ai.ecolor.stub.mqtt.LocalBroker
import java.io.File
import java.util.function.BiConsumer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.BleProtocolService

/**
 * The start: the app run in Robolectric as a person would use it, with the replacement server, the MQTT broker
 * and stand-in lamps (-Dstart.lamps=SKU,SKU@BATTERY; E0201 by default) around it. Not part of the test suite (app/pom.xml
 * excludes it): `mvn -B -pl app -am test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps=FILE`
 * launches the launcher activity, prints each screen and writes its PNG to target/start/
 * (-Dstart.out=DIR), then runs the steps of FILE (see AppHost.step), one per line, # for comments. The server's
 * mails go to the host's mailbox; -Dstart.latest=VERSION has the server offer a newer app version. A Wi-Fi SKU's lamp
 * has its Wi-Fi side with the networks in reach (-Dstart.wifi=name:password,...), which the phone (Phone) sees too.
 * `comment TEXT` plays an open topic page's part (see [comment]).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [PhoneCamera::class])
class AppStart {
    @Test
    fun start() {
        // The path is tried as given, then one directory up, so a path relative to the working
        // directory or its parent is found. A property naming no file stops the run before
        // anything starts; an unset or blank one means no steps.
        val steps = System.getProperty("start.steps")?.takeIf { it.isNotBlank() }?.let { path ->
            listOf(File(path), File("..", path)).firstOrNull { it.isFile } ?: error("no steps file $path")
        }
        val server = TestServer.start()
        val broker = LocalBroker.start()
        val lamps = ArrayList<Lamp>()
        val wifi = ArrayList<WifiLamp>()
        try {
            Lamp.phone()
            // Each entry splits at its first colon, so "home:secret" maps home to secret and a
            // password may hold colons. An entry without a colon gets its whole text as both name
            // and password, and a repeated name keeps its last password.
            val networks = System.getProperty("start.wifi", "home:secret,office:s3cret").split(",").associate { it.substringBefore(':') to it.substringAfter(':') }
            // Wi-Fi SKUs are picked from the catalogue text by pattern, which only matches entries
            // written with sku, info and deviceType in that order and a space after each colon.
            val wifiSkus = Regex("\"sku\": \"(\\w+)\", \"info\": \"[^\"]*\", \"deviceType\": \"wifi\"")
                .findAll(javaClass.getResource("/sku-catalogue.json")!!.readText()).map { it.groupValues[1] }.toSet()
            System.getProperty("start.lamps", "E0201").split(",").filter { it.isNotBlank() }.forEachIndexed { i, given ->
                // SKU@N: a lamp whose battery stands at N (241: charging); 80 without.
                val sku = given.substringBefore('@').trim()
                // The index fills the address's last two bytes, so lamp 0 is AA:BB:CC:00:00:00 and
                // lamp 257 is AA:BB:CC:00:01:01. A value after @ that is not a whole number
                // throws.
                val lamp = Lamp(sku, "AA:BB:CC:00:%02X:%02X".format(i / 256, i % 256), given.substringAfter('@', "80").trim().toInt()).install().also { lamps += it }
                if (sku in wifiSkus) wifi += WifiLamp(lamp, networks)
                println("lamp ${lamp.name}" + (if ('@' in given) ", battery ${lamp.battery}" else "") + if (sku in wifiSkus) ", Wi-Fi in reach of ${networks.keys.joinToString()}" else "")
            }
            val host = AppHost(File(System.getProperty("start.out", "target/start")).absoluteFile)
            Phone(host) { lamps.forEach { it.dropLink() } }.wifi(networks)
            // A Wi-Fi lamp waits for a touch of its key when the set-up screen asks for it.
            host.steps["touch"] = { wifi.forEach { it.touch() }; host.settle() }
            // The topic page's part, which the host's WebView doesn't run.
            host.steps["comment"] = { comment(host, it.trim()) }
            server.mailbox = BiConsumer { to, text -> host.mailed(to, text) }
            System.getProperty("start.latest")?.takeIf { it.isNotBlank() }?.let { version ->
                val installed = host.app.packageManager.getPackageInfo(host.app.packageName, 0).longVersionCode.toInt()
                // The offer is one version code above the installed one, so the app always sees it
                // as newer.
                server.setLatestApp(installed + 1, version, false)
                println("server offers app $version")
            }
            host.launch()
            host.report()
            // Blank lines and lines whose trimmed text starts with # are skipped; every other line
            // goes untrimmed to host.step, in file order.
            steps?.readLines()?.filter { it.isNotBlank() && !it.trim().startsWith("#") }?.forEach(host::step)
            host.close()
            wifi.forEach { println("${it.lamp.name}: Wi-Fi ${it.ssid ?: "not set"}, ${if (it.online) "online" else "offline"}, ${it.mqttFrames.size} frames taken over MQTT") }
        } finally {
            // Teardown runs even when a step throws, stopping the lamps' Wi-Fi sides before the
            // broker and the server.
            wifi.forEach { it.leave() }
            BleProtocolService.getInstance().close(null)
            broker.close()
            server.stop()
        }
    }

    /**
     * `comment TEXT` on an open topic page (index.html#/community?topic_id=N&token=T): TEXT posted as that page posts it,
     * to community/comment/create with its topic and token (the signed-in person's); then the page tells the app through
     * its bridge, ecolorAppH5.community type 1 (a new comment).
     */
    private fun comment(host: AppHost, text: String) {
        val web = host.top?.findViewById<WebView>(R.id.web_view) ?: error("no web page open")
        val url = shadowOf(web).lastLoadedUrl
        // Takes the value after ?name= or &name= up to the next &, wherever it sits. For
        // index.html#/community?topic_id=7&token=abc, param("topic_id") is "7"; a missing one
        // fails the step.
        fun param(name: String) = Regex("[?&]$name=([^&]+)").find(url)?.groupValues?.get(1) ?: error("$url is no topic page of a signed-in person")
        val body = JSONObject(mapOf("topic_id" to param("topic_id").toInt(), "content" to text)).toString()
        val request = Request.Builder().url(host.app.getString(R.string.api_base_url) + "community/comment/create")
            .header("token", param("token")).post(body.toRequestBody("application/json".toMediaType())).build()
        val answer = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
        println("  the page posts the comment: ${answer.getInt("status")} ${answer.optString("msg")} ${answer.opt("data") ?: ""}")
        // Only a status of 200 in the answer's body reaches the bridge, so a refused comment
        // leaves the app untouched; the settle below runs either way.
        if (answer.getInt("status") == 200)
            (shadowOf(web).getJavascriptInterface("ecolorAppH5") as JsCommunity).community("""{"type":1,"topic_id":${param("topic_id")},"number":1}""")
        host.settle()
    }
}
