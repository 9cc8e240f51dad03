// Stand-in for the installer run once the base context is attached.
package n3

import android.content.Context
import android.util.Log

object ContextInstaller {
    @JvmStatic
    fun install(context: Context) {
        Log.i("n3", "install " + context.applicationInfo.packageName)
    }
}
