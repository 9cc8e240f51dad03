package signin

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import pigeonutil.PigeonReply

class SignInBridge {
    /** Holds the sign-in client and the call that its running task answers. */
    class Delegate(val client: GoogleSignInClient) {
        var pendingVoid: SignOutReply? = null

        fun setPendingCall(method: String, userResult: Any?, voidResult: SignOutReply?, boolResult: Any?, stringResult: Any?, data: Any?) {
            pendingVoid = voidResult
        }
    }
}

typealias SignOutReply = PigeonReply
