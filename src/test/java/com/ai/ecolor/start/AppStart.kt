package com.ai.ecolor.start

import com.ai.ecolor.TestServer
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.mqtt.LocalBroker
import java.io.File
import java.util.function.BiConsumer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.BleProtocolService

/**
 * The start: the app run in Robolectric as a person would use it, with the replacement server, the MQTT broker
 * and stand-in lamps (-Dstart.lamps=SKU,SKU; E0201 by default) around it. Not part of the test suite (app/pom.xml
 * excludes it): `mvn -B -pl app -am test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps=FILE`
 * launches the launcher activity, prints each screen and writes its PNG to target/start/
 * (-Dstart.out=DIR), then runs the steps of FILE (see AppHost.step), one per line, # for comments. The server's
 * mails go to the host's mailbox; -Dstart.latest=VERSION has the server offer a newer app version.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        val steps = System.getProperty("start.steps")?.takeIf { it.isNotBlank() }?.let { path ->
            listOf(File(path), File("..", path)).firstOrNull { it.isFile } ?: error("no steps file $path")
        }
        val server = TestServer.start()
        val broker = LocalBroker.start()
        try {
            Lamp.phone()
            System.getProperty("start.lamps", "E0201").split(",").filter { it.isNotBlank() }.forEachIndexed { i, sku ->
                println("lamp ${Lamp(sku.trim(), "AA:BB:CC:00:%02X:%02X".format(i / 256, i % 256)).install().name}")
            }
            val host = AppHost(File(System.getProperty("start.out", "target/start")).absoluteFile)
            server.mailbox = BiConsumer { to, text -> host.mailed(to, text) }
            System.getProperty("start.latest")?.takeIf { it.isNotBlank() }?.let { version ->
                val installed = host.app.packageManager.getPackageInfo(host.app.packageName, 0).longVersionCode.toInt()
                server.setLatestApp(installed + 1, version, false)
                println("server offers app $version")
            }
            host.launch()
            host.report()
            steps?.readLines()?.filter { it.isNotBlank() && !it.trim().startsWith("#") }?.forEach(host::step)
            host.close()
        } finally {
            BleProtocolService.getInstance().close(null)
            broker.close()
            server.stop()
        }
    }
}
