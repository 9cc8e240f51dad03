/*
 * Answers true when at least one activity handles ACTION_VIEW for the request's URL.
 */
package query

import android.content.Context
import android.content.Intent
import android.net.Uri
import pigeonutil.PigeonUtils

class QueryHost(private val context: Context) {
    /**
     * A null url throws in Uri.parse, and the call is answered as a NullPointerException error.
     */
    fun query(request: QueryMessages.QueryRequest) =
        context.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(request.url)), 0).isNotEmpty()
}

object QueryMessages {
    class QueryRequest(val url: String?)

    fun wrapError(exception: Throwable) = PigeonUtils.wrapError(exception)
}
