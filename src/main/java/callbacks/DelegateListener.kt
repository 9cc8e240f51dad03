/*
 * Answers a pending Google sign-out once its task finishes, taking the reply from the shared
 * Delegate.
 */
package callbacks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import pigeonutil.PigeonError
import signin.SignInBridge

/** Kind 8: answers the pending sign-out with [null], or the "status" error. */
class DelegateListener(private val delegate: SignInBridge.Delegate, kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        // The !! throws if no reply was set; clearing it before answering frees the slot for the
        // next sign-out.
        val reply = delegate.pendingVoid!!
        delegate.pendingVoid = null
        if (task.isSuccessful) reply.success(null) else reply.error(PigeonError("status", "Failed to signout.", null))
    }
}
