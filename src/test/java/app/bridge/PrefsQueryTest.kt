/*
 * Checks string lists saved and read back through preferences, the flag setter, and the URL query
 * against the package manager.
 */
package app.bridge

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import flags.FlagHost
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import query.QueryMessages.QueryRequest
import sharedprefs.PrefsOptions

class PrefsQueryTest : ChannelTest() {
    @Test
    fun storesListsAndReadsThemBack() {
        val set = "shared_preferences_android.SharedPreferencesApi.setStringList"
        val getAll = "shared_preferences_android.SharedPreferencesAsyncApi.getAll"
        // setStringList answers with commit's boolean, here [true].
        assertEquals(listOf(true), send(set, "names", listOf("a", "b")))
        send(set, "other", listOf("c"))
        val file = PrefsOptions("FlutterSharedPreferences")
        // With a null allow-list getAll returns every key, and each stored JSON list is turned
        // back into a list.
        assertEquals(listOf(mapOf("names" to listOf("a", "b"), "other" to listOf("c"))), send(getAll, null, file))
        // An allow-list keeps only the keys it names.
        assertEquals(listOf(mapOf("names" to listOf("a", "b"))), send(getAll, listOf("names"), file))
    }

    @Test
    fun setsTheFlag() {
        assertEquals(listOf(null), send("flags.FlagHost.setEnabled", true))
        // The registered target's state shows the value the call stored.
        assertEquals(true, (target("flags.FlagHost.setEnabled") as FlagHost).state.enabled)
    }

    @Test
    fun queriesWhetherAnAppOpensTheUrlOrAnswersTheError() {
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser" } }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))
        // Only this exact intent resolves, so the geo URL below finds no activity.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent, browser)
        assertEquals(listOf(true), send("query.QueryHost.query", QueryRequest("https://example.com")))
        assertEquals(listOf(false), send("query.QueryHost.query", QueryRequest("geo:0,0")))
        val error = send("query.QueryHost.query", QueryRequest(null)) as List<*>
        // Only the code and message are compared, since the details hold a stack trace.
        assertEquals(listOf("NullPointerException", "java.lang.NullPointerException: uriString"), error.take(2))
    }
}
