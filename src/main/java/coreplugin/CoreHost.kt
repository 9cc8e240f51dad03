/*
 * Forwards a TaskCompletionSource's task to a core reply: once the task finishes, ReplyListener
 * sends its result or its exception.
 */
package coreplugin

import com.google.android.gms.tasks.TaskCompletionSource
import listeners.ReplyListener
import pigeonutil.PigeonReply

object CoreHost {
    fun forward(source: TaskCompletionSource<Any?>, reply: CoreReply) {
        source.task.addOnCompleteListener(ReplyListener(reply, 0))
    }
}

typealias CoreReply = PigeonReply
