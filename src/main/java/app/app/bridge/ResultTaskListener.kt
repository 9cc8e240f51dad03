/*
 * Turns a finished Play services Task into exactly one answer on a Pigeon reply, so an
 * asynchronous auth call can report its result over the channel.
 */
package app.bridge

import authcore.SignInResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import firebaseauth.AuthConverters
import firebaseauth.AuthErrors
import firebaseauth.Messages
import listeners.ReplyListener
import pigeonutil.PigeonReply

/** Answers a finished task: kind 3 the sign-in's credential, kind 4 the TOTP secret; or the error. */
class ResultTaskListener(private val reply: PigeonReply, private val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (!task.isSuccessful) return reply.error(AuthErrors.fromException(task.exception))
        // Any kind other than 3, not just 4, takes the String branch; a non-String result there
        // throws ClassCastException.
        reply.success(
            when (kind) {
                3 -> AuthConverters.toCredentialResult(task.result as SignInResult)
                else -> Messages.TotpSecret(task.result as String)
            },
        )
    }
}

typealias UserTaskListener = ReplyListener
