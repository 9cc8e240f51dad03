// Stand-in for the Firebase Auth SDK's core types and continuations.
package authcore

import authimpl.UserImpl
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth

interface AuthSession

interface SignInResult {
    val user: UserImpl
}

/** Once the token task succeeds, sends the verification mail, with the continue URL when given. */
class VerificationContinuation(private val user: UserImpl, private val settings: ActionCodeSettings? = null) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> {
        task.result
        user.sentVerifications.add(settings?.url)
        return Tasks.forResult(null)
    }
}

typealias CodeVerificationContinuation = VerificationContinuation

/** Answers the enrolment's shared key as the secret of [auth]. */
class SessionContinuation(auth: FirebaseAuth) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> = Tasks.forResult(task.result)
}
