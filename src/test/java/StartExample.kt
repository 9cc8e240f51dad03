import app.bridge.ChannelTest
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import sharedprefs.PrefsOptions

/** README's start example: the app, its engine, and messages sent as the Dart side. */
class StartExample : ChannelTest() {
    @Test
    fun start() {
        println("application: " + RuntimeEnvironment.getApplication().javaClass.name)
        for ((channel, args) in listOf(
            "shared_preferences_android.SharedPreferencesApi.setStringList" to listOf("words", listOf("xin chào", "cảm ơn")),
            "shared_preferences_android.SharedPreferencesAsyncApi.getAll" to listOf(null, PrefsOptions("FlutterSharedPreferences")),
        )) println("$channel -> " + send(channel, *args.toTypedArray()))
    }
}
