package sharedprefs

import android.content.Context
import org.json.JSONArray
import pigeonutil.PigeonUtils

/** The plugin's own file, where a list is stored as JSON behind [LIST_PREFIX]. */
private const val FILE = "FlutterSharedPreferences"
private const val LIST_PREFIX = "list:"

class PrefsOptions(val fileName: String?)

class PrefsListHost(private val context: Context) {
    fun execute(key: String?, values: List<*>?) =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, LIST_PREFIX + JSONArray(values)).commit()
}

class PrefsStore(private val context: Context) {
    /** The entries of the named file, else the app's default file; only the [allowList]'s when given. */
    fun readAll(allowList: List<*>?, options: PrefsOptions): Map<String, Any?> {
        val name = options.fileName ?: (context.packageName + "_preferences")
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).all
            .filterKeys { allowList == null || it in allowList }
            .mapValues { (_, value) ->
                if (value !is String || !value.startsWith(LIST_PREFIX)) return@mapValues value
                JSONArray(value.removePrefix(LIST_PREFIX)).let { array -> List(array.length()) { array.get(it) } }
            }
    }
}

object PrefsMessages {
    fun wrapError(exception: Throwable) = PigeonUtils.wrapError(exception)
}
