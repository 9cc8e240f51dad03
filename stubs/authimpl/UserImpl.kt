// Stand-in for the Firebase Auth SDK's user, sign-in result and session.
package authimpl

import authcore.AuthSession
import authcore.SignInResult
import core.CoreApp

class UserImpl(private val app: CoreApp, val uid: String, private val anonymous: Boolean) {
    var isNewUser = true
    val sentVerifications = ArrayList<String?>()

    fun isAnonymous() = anonymous

    fun getApp() = app
}

class SignInResultImpl(override val user: UserImpl) : SignInResult

class SessionImpl(val info: CoreApp) : AuthSession
