/*
 * Shapes each channel answer as a list: a success puts the value first, and an error is [code,
 * message, details].
 */
package pigeonutil

import android.util.Log
import channel.ChannelReply

/** The one error every plugin answers, as [code, message, details]. */
class PigeonError(val code: String, override val message: String?, val details: Any?) : RuntimeException(message)

class PigeonReply(val results: ArrayList<Any?>, val reply: ChannelReply) {
    fun success(value: Any?) {
        // The value goes to index 0 of the same results list that is then sent, so an empty list
        // and null send [null].
        results.add(0, value)
        reply.onResult(results)
    }

    fun error(error: Throwable) = reply.onResult(PigeonUtils.wrapError(error))
}

object PigeonUtils {
    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(exception: Throwable): ArrayList<Any?> =
        if (exception is PigeonError) {
            arrayListOf(exception.code, exception.message, exception.details)
        } else {
            // Any Throwable that is not a PigeonError becomes [simple class name, toString,
            // details], for example with IllegalStateException first.
            val details = "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
            arrayListOf(exception.javaClass.simpleName, exception.toString(), details)
        }

    fun createConnectionError(channelName: String) =
        PigeonError("channel-error", "Unable to establish connection on channel: \"$channelName\".", "")
}
