// Stand-in for the Google sign-in client; a sign-in service is not rebuilt.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient {
    fun signOut(): Task<Any?> = Tasks.forResult(null)
}
