// Stand-in for the Firebase Auth SDK: accounts live in this process, no server is asked.
package com.google.firebase.auth

import authimpl.SessionImpl
import authimpl.SignInResultImpl
import authimpl.UserImpl
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import core.CoreApp
import java.util.UUID

class FirebaseAuth private constructor(val app: CoreApp) {
    var currentUser: UserImpl? = null
    var tenantId: String? = null
    val backend = AuthBackend()

    fun signInCallback(): (UserImpl) -> Unit = { currentUser = it }

    /**
     * forceRefresh is ignored and the token is a random UUID string, not the signed ID token
     * Firebase returns.
     */
    fun getIdToken(user: UserImpl, forceRefresh: Boolean): Task<Any?> = Tasks.forResult(UUID.randomUUID().toString())

    companion object {
        private val instances = HashMap<CoreApp, FirebaseAuth>()

        fun getInstance(app: CoreApp) = instances.getOrPut(app) { FirebaseAuth(app) }
    }
}

class AuthBackend {
    fun zza(app: CoreApp, callback: (UserImpl) -> Unit, tenant: String?): Task<Any?> {
        val user = UserImpl(app, UUID.randomUUID().toString(), true)
        callback(user)
        return Tasks.forResult(SignInResultImpl(user))
    }

    /** Enrolls a TOTP factor: answers a fresh shared secret key. */
    fun zza(session: SessionImpl, tenant: String?): Task<Any?> =
        Tasks.forResult(UUID.randomUUID().toString().replace("-", "").uppercase())
}

class ActionCodeSettings(val url: String?)
