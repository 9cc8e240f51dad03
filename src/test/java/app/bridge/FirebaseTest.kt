/*
 * Drives the Firebase Auth and core handlers, with each test on its own named CoreApp. It covers
 * anonymous sign-in and email verification, the session id and TOTP secret, app deletion, and the
 * answers to finished credential tasks.
 */
package app.bridge

import authimpl.SessionImpl
import authimpl.SignInResultImpl
import authimpl.UserImpl
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import core.CoreApp
import firebaseauth.CredentialReply
import firebaseauth.Messages
import firebaseauth.SessionReply
import org.junit.Assert.*
import org.junit.Test

class FirebaseTest : ChannelTest() {
    private val auth = "firebase_auth_platform_interface."

    private fun first(answer: Any?) = (answer as List<*>)[0]

    @Test
    fun signsInAnonymouslyThenSendsTheEmailVerification() {
        val app = Messages.AppInfo(CoreApp.initializeApp("signIn").appName)
        val signIn = auth + "FirebaseAuthHostApi.signInAnonymously"
        val verify = auth + "FirebaseAuthUserHostApi.sendEmailVerification"
        // With nobody signed in yet, verification answers the NO_CURRENT_USER error list.
        assertEquals(listOf("NO_CURRENT_USER", "No user currently signed in.", null), send(verify, app, null))
        val new = first(send(signIn, app)) as Messages.CredentialResult
        val again = first(send(signIn, app)) as Messages.CredentialResult
        assertTrue(new.isAnonymous && new.isNewUser)
        // A second sign-in returns the same uid with isNewUser false, so the anonymous user is
        // reused.
        assertEquals(new.uid, again.uid)
        assertFalse(again.isNewUser)
        assertEquals(listOf(null), send(verify, app, null))
        // Both verifications answer [null], and the user records null and then the settings URL,
        // in that order.
        assertEquals(listOf(null), send(verify, app, Messages.CodeSettings("https://example.com")))
        val user = FirebaseAuth.getInstance(CoreApp.getInstance("signIn")).currentUser!!
        assertEquals(listOf(null, "https://example.com"), user.sentVerifications)
    }

    @Test
    fun storesTheSessionThenGeneratesItsTotpSecret() {
        val answers = ArrayList<Any?>()
        val session = Tasks.forResult<Any?>(SessionImpl(CoreApp.initializeApp("totp")))
        // A finished session task given straight to a kind-1 handler answers a SessionInfo, whose
        // id generateSecret then takes.
        ChannelHandler(SessionReply(ArrayList()) { answers.add(it) }, 1).onComplete(session)
        val id = (first(answers[0]) as Messages.SessionInfo).id
        val generate = auth + "MultiFactorTotpHostApi.generateSecret"
        assertEquals(32, (first(send(generate, id)) as Messages.TotpSecret).secretKey.length)
    }

    @Test
    fun deletesTheAppOnceThenAnswersTheError() {
        val delete = "firebase_core_platform_interface.FirebaseAppHostApi.delete"
        CoreApp.initializeApp("gone")
        assertEquals(listOf(null), send(delete, "gone"))
        // The app is gone after the first delete, so the second delete answers an error list
        // headed by IllegalStateException.
        assertEquals("IllegalStateException", first(send(delete, "gone")))
    }

    @Test
    fun answersAFinishedCredentialTask() {
        val user = UserImpl(CoreApp.initializeApp("credential"), "u1", true)
        val answers = ArrayList<Any?>()
        for (task in listOf(Tasks.forResult<Any?>(SignInResultImpl(user)), Tasks.forException(RuntimeException("offline")))) {
            // Each task gets a fresh reply: answers[0] holds the success list and answers[1] the
            // unknown error carrying the message offline.
            ChannelHandler(CredentialReply(ArrayList()) { answers.add(it) }, 2).onComplete(task)
        }
        assertEquals("u1", (first(answers[0]) as Messages.CredentialResult).uid)
        assertEquals(listOf("unknown", "offline", null), answers[1])
    }
}
