package listeners

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import pigeonutil.PigeonReply

/** Answers a finished task: [result], or its error. */
class ReplyListener(private val reply: PigeonReply, kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) reply.success(task.result) else reply.error(task.exception!!)
    }
}
