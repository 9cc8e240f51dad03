/*
 * Base for the channel tests, run under Robolectric; each test instance lazily builds its own
 * FlutterEngine on the test application.
 */
package app.bridge

import android.os.Looper
import channel.MessageChannel
import io.flutter.embedding.engine.FlutterEngine
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

/** Starts the app's engine and plays the Dart side: sends a message on a channel and hands back the reply. */
@RunWith(RobolectricTestRunner::class)
abstract class ChannelTest {
    val engine by lazy { FlutterEngine(RuntimeEnvironment.getApplication()) }

    fun target(channel: String) = (engine.handlers["dev.flutter.pigeon.$channel"] as ChannelHandler).target

    fun send(channel: String, vararg args: Any?): Any? {
        val answer = CompletableFuture<Any?>()
        MessageChannel(engine, "dev.flutter.pigeon.$channel").send(arrayListOf(*args)) { answer.complete(it) }
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each time, so replies
        // posted to the main thread get to run. After about 5 seconds getNow answers null.
        for (i in 0 until 500) {
            if (answer.isDone) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer.getNow(null)
    }
}
