/*
 * Holds the Firebase Auth message classes and their helpers. AuthHost finds the FirebaseAuth of
 * the CoreApp named in an AppInfo, and UserHost reads that instance's current user, which is null
 * when nobody is signed in. The converters and AuthErrors build what the replies carry.
 */
package firebaseauth

import authcore.AuthSession
import authcore.SignInResult
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import core.CoreApp
import pigeonutil.PigeonError
import pigeonutil.PigeonReply

object Messages {
    class AppInfo(val appName: String)

    class CodeSettings(val url: String?)

    class SessionInfo {
        var id: String? = null
    }

    class CredentialResult(val uid: String, val isAnonymous: Boolean, val isNewUser: Boolean)

    class TotpSecret(val secretKey: String)
}

object AuthHost {
    fun getAuth(app: Messages.AppInfo) = FirebaseAuth.getInstance(CoreApp.getInstance(app.appName))
}

object UserHost {
    fun getCurrentUser(app: Messages.AppInfo) = AuthHost.getAuth(app).currentUser
}

object AuthConverters {
    fun toActionSettings(codeSettings: Messages.CodeSettings) = ActionCodeSettings(codeSettings.url)

    fun toCredentialResult(result: SignInResult) =
        Messages.CredentialResult(result.user.uid, result.user.isAnonymous(), result.user.isNewUser)
}

object AuthErrors {
    fun noCurrentUser() = PigeonError("NO_CURRENT_USER", "No user currently signed in.", null)

    /**
     * Every exception gets the code unknown, and a null exception or a missing message uses the
     * fallback text. For example, RuntimeException("offline") becomes ["unknown", "offline",
     * null].
     */
    fun fromException(exception: Exception?) =
        PigeonError("unknown", exception?.message ?: "An unknown error occurred.", null)
}

object SessionStore {
    /**
     * A HashMap allows one null key, and putting a second session under an existing id replaces
     * the first.
     */
    val sessions = HashMap<String?, AuthSession>()
}

typealias SignInReply = PigeonReply
typealias VerifyEmailReply = PigeonReply
typealias SessionResolveReply = PigeonReply
typealias CredentialReply = PigeonReply
typealias SessionReply = PigeonReply
