/*
 * Routes many unrelated platform callbacks through one class: each instance pairs a target object
 * with an integer kind, and the interface methods switch on that kind, or ignore it, to decide how
 * to treat the target. Incoming channel messages arrive in handleMessage, which unpacks arguments
 * from a list, calls into authentication, billing, image picking, preferences or webview objects,
 * and answers through the ChannelReply, usually with a list holding the result at index 0 or a
 * wrapped error. Task completions come back through onComplete, which stores sign-in sessions
 * under generated ids that a later kind 6 message looks up. The kind chosen at construction must
 * match the method the caller will invoke, because each branch casts target to one specific type
 * and a mismatch fails with ClassCastException.
 */
package app.bridge

import analytics.EventListener
import android.content.Intent
import android.util.Log
import android.webkit.ClientCertRequest
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import authcore.AuthSession
import authcore.CodeVerificationContinuation
import authcore.SessionContinuation
import authcore.SignInResult
import authcore.VerificationContinuation
import authimpl.SessionImpl
import authimpl.SignInResultImpl
import billing.BillingConverters
import billing.BillingHost
import billing.BillingMessages
import billing.PurchasesReply
import billing.QueryReply
import billingcore.CancelCall
import billingcore.ClientCore
import billingcore.QueryPurchasesCall
import callbacks.DelegateListener
import channel.ChannelReply
import channel.MessageChannel
import com.android.billingclient.api.BillingResult
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.y4_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import construction.InstanceFactory
import core.CoreApp
import coreplugin.CoreHost
import coreplugin.CoreReply
import events.Listeners
import firebaseauth.AuthConverters
import firebaseauth.AuthErrors
import firebaseauth.AuthHost
import firebaseauth.CredentialReply
import firebaseauth.Messages
import firebaseauth.SessionReply
import firebaseauth.SessionResolveReply
import firebaseauth.SessionStore
import firebaseauth.SignInReply
import firebaseauth.UserHost
import firebaseauth.VerifyEmailReply
import flags.FlagHost
import flags.FlagMessages
import func.Mapper
import imagepicker.MediaResult
import imagepicker.PickerDelegate
import imagepicker.PickerLimits
import imagepicker.PickerMessages
import imagepicker.PickerPlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import listeners.ReplyListener
import media.LoadData
import media.LoadInfo
import outcome.FailureFactory
import picker.PickMedia
import picker.PickMultipleMedia
import pigeonutil.PigeonUtils
import playback.PlayerState
import player.PlayerListener
import prefsutil.PrefsErrors
import query.QueryHost
import query.QueryMessages
import request.MediaRequest
import runtime.ResultCallback
import runtime.TaskRunnable
import serialization.ConstructionException
import sharedprefs.PrefsListHost
import sharedprefs.PrefsMessages
import sharedprefs.PrefsOptions
import sharedprefs.PrefsStore
import signin.SignInBridge
import signin.SignOutReply
import storage.Store
import sync.SyncGuard
import webkit.ConfirmCallback
import webkit.InstanceRegistry
import webkit.RegistrarImpl
import webkit.ResultBox
import webkit.SharedInstanceHost
import webkit.StorageHost
import webkit.WebkitError

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.ScheduledFuture

/** Shared callback object; [kind] selects which behaviour each interface method runs with [target]. */
class ChannelHandler(
    val target: Any,
    val kind: Int,
) : InstanceFactory,
    OnCompleteListener<Any?>,
    MessageChannel.MessageHandler,
    SyncGuard.CriticalSection,
    Mapper,
    MessageChannel.Reply,
    Listeners.Event {

    /**
     * Takes a listener-style signature but keeps only loadData, fixing kind at 29; the timing,
     * load info, error and cancel flag are dropped, so invoke later falls into its default branch
     * and reports onMediaLoad with that LoadData.
     */
    constructor(
        eventTime: EventListener.Timing,
        loadInfo: LoadInfo,
        loadData: LoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) : this(target = loadData, kind = 29)

    /**
     * Reads the current value straight from the target, which must be a Store for this call to
     * succeed.
     */
    override fun getValue(): Any? {
        return (target as Store).read()
    }

    /**
     * Kind 14 hands the target and argument to the static C on the target's own class; any other
     * kind casts the target to AppLovinNativeAdImpl and calls its static a, so the target type
     * must match the kind.
     */
    override fun apply(obj: Any?): Any? {
        return when (kind) {
            14 -> com.applovin.impl.sdk.ad.b_2.C(target as com.applovin.impl.sdk.ad.b_2, obj as y4_2)
            else -> AppLovinNativeAdImpl.a(target as AppLovinNativeAdImpl, obj as y4_2)
        }
    }

    /**
     * Converts the billing result and purchase list into channel messages and answers the pending
     * PurchasesReply. The purchase conversion may yield null, and that is rejected before the
     * reply is touched, so no half-filled update is ever sent.
     */
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<*>?) {
        val resultMessage = BillingConverters.toResultMessage(billingResult)
        val purchaseMessages = BillingConverters.toPurchaseMessages(purchases)
        val update = BillingMessages.PurchasesUpdate()
        update.billingResult = resultMessage
        if (purchaseMessages == null) {
            throw IllegalStateException("Nonnull field \"purchases\" is null.")
        }
        update.purchases = purchaseMessages
        val purchasesReply = target as PurchasesReply
        val results = purchasesReply.results
        // The update goes in at index 0 because the reply list uses that slot for the success
        // value.
        results.add(0, update)
        purchasesReply.reply.onResult(results)
    }

    /**
     * Each branch unpacks its arguments from obj by position, so the caller must send them in the
     * exact order read here; a wrong element type fails with ClassCastException before any work
     * starts.
     */
    override fun handleMessage(obj: Any?, reply: ChannelReply) {
        when (kind) {
            4 -> {
                val results = ArrayList<Any?>()
                val app = (obj as ArrayList<*>)[0] as Messages.AppInfo
                val signInReply = SignInReply(results, reply)
                val auth = AuthHost.getAuth(app)
                val user = auth.currentUser
                val task: Task<*>
                // An already signed-in anonymous user is reused: it is marked as not new and
                // wrapped in an already completed task, so no backend round trip happens. Any
                // other state, including no user at all, goes to the backend sign-in call.
                if (user != null && user.isAnonymous()) {
                    user.isNewUser = false
                    task = Tasks.forResult(SignInResultImpl(user))
                } else {
                    task = auth.backend.zza(auth.app, auth.signInCallback(), auth.tenantId)
                }
                @Suppress("UNCHECKED_CAST")
                (task as Task<Any?>).addOnCompleteListener(ResultTaskListener(signInReply, 3))
            }
            5 -> {
                val results = ArrayList<Any?>()
                val args = obj as ArrayList<*>
                val app = args[0] as Messages.AppInfo
                val codeSettings = args[1] as Messages.CodeSettings?
                val verifyReply = VerifyEmailReply(results, reply)
                val user = UserHost.getCurrentUser(app)
                if (user == null) {
                    verifyReply.error(AuthErrors.noCurrentUser())
                } else if (codeSettings == null) {
                    // Without code settings the verification continuation runs after an ID token
                    // is fetched with forceRefresh false, which lets a cached token satisfy the
                    // first step.
                    FirebaseAuth.getInstance(user.getApp()).getIdToken(user, false).continueWithTask(
                        VerificationContinuation(user),
                    ).addOnCompleteListener(ReplyListener(verifyReply, 3))
                } else {
                    val settings = AuthConverters.toActionSettings(codeSettings)
                    // With code settings present they are converted to action settings first, and
                    // the same token-then-continuation chain is used with the settings-aware
                    // continuation.
                    FirebaseAuth.getInstance(user.getApp()).getIdToken(user, false).continueWithTask(
                        CodeVerificationContinuation(user, settings),
                    ).addOnCompleteListener(UserTaskListener(verifyReply, 3))
                }
            }
            6 -> {
                val results = ArrayList<Any?>()
                val sessionId = (obj as ArrayList<*>)[0] as String?
                val resolveReply = SessionResolveReply(results, reply)
                // The session id is one that onComplete's default branch stored earlier under a
                // random UUID; an unknown id makes checkNotNull throw, so this branch fails before
                // any reply is sent.
                val session = SessionStore.sessions.get(sessionId) as AuthSession?
                Preconditions.checkNotNull(session)
                val sessionImpl = session as SessionImpl
                // The FirebaseAuth instance is chosen by the app name kept inside the stored
                // session, not by any app sent with the message.
                val instance = FirebaseAuth.getInstance(CoreApp.getInstance(sessionImpl.info.appName))
                instance.backend.zza(sessionImpl, instance.tenantId).continueWithTask(SessionContinuation(instance))
                    .addOnCompleteListener(ResultTaskListener(resolveReply, 4))
            }
            7 -> {
                val results = ArrayList<Any?>()
                val name = (obj as ArrayList<*>)[0] as String?
                val coreReply = CoreReply(results, reply)
                val taskCompletionSource = TaskCompletionSource<Any?>()
                // The work runs on the shared cached thread pool, and its outcome reaches the
                // caller only through the completion source that CoreHost.forward watches.
                FlutterFirebasePlugin.cachedThreadPool.execute(TaskRunnable(2, name, taskCompletionSource))
                CoreHost.forward(taskCompletionSource, coreReply)
            }
            9 -> {
                val results = ArrayList<Any?>()
                val signOutReply = SignOutReply(results, reply)
                val delegate = target as SignInBridge.Delegate
                // The pending sign-out call is recorded before signOut starts so that the
                // completion listener can find the reply to answer.
                delegate.setPendingCall("signOut", null, signOutReply, null, null, null)
                delegate.client.signOut().addOnCompleteListener(DelegateListener(delegate, 8))
            }
            10 -> {
                val results = ArrayList<Any?>()
                val args = obj as ArrayList<*>
                val selection = args[0] as PickerMessages.MediaSelection
                val options = args[1] as PickerMessages.GeneralOptions
                val mediaResult = MediaResult(results, reply)
                val state = (target as PickerPlugin).activityState
                val delegate: PickerDelegate?
                if (state != null && state.activity != null) {
                    delegate = state.delegate
                } else {
                    delegate = null
                }
                if (delegate == null) {
                    mediaResult.error(PickerMessages.PickerError("no_activity", "image_picker plugin requires a foreground activity."))
                } else if (!delegate.setPendingCall(selection.options, null, mediaResult)) {
                    PickerDelegate.reportAlreadyActive(mediaResult)
                } else {
                    val activity = delegate.activity
                    val intent: Intent
                    // With the photo picker both paths request any media type; allowMultiple picks
                    // the multi-select contract, whose limit comes from PickerLimits.maxItems.
                    // Without it a generic GET_CONTENT intent is filtered to images and videos.
                    if (options.usePhotoPicker) {
                        val mediaType = PickMedia.AnyMedia.INSTANCE
                        if (options.allowMultiple) {
                            val maxItems = PickerLimits.maxItems(options)
                            val contract = PickMultipleMedia(maxItems)
                            val mediaRequest = MediaRequest()
                            mediaRequest.mediaType = mediaType
                            intent = contract.createIntent(activity, mediaRequest)
                        } else {
                            val contract = PickMedia()
                            val mediaRequest = MediaRequest()
                            mediaRequest.mediaType = mediaType
                            intent = contract.createIntent(activity, mediaRequest)
                        }
                    } else {
                        intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.setType("*/*")
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*", "image/*"))
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.allowMultiple)
                    }
                    // The activity result comes back under this request code, so it must match the
                    // code the result handler checks for.
                    activity.startActivityForResult(intent, 2347)
                }
            }
            11 -> {
                val results = ArrayList<Any?>()
                val params = (obj as ArrayList<*>)[0] as BillingMessages.PurchasesParams
                val queryReply = QueryReply(results, reply)
                val client = (target as BillingHost).client
                // With no connected client the error is sent straight through reply, skipping
                // queryReply entirely.
                if (client == null) {
                    reply.onResult(BillingMessages.wrapError(BillingHost.notConnectedError()))
                } else {
                    try {
                        val productType = BillingConverters.toProductType(params)
                        val callback = ResultCallback(queryReply, 13)
                        // A client that is not ready reports SERVICE_DISCONNECTED through the same
                        // callback a successful query would use, so the caller always receives a
                        // BillingResult instead of an exception.
                        if (!client.isReady()) {
                            val notReady = com.android.billingclient.api.BillingResults.SERVICE_DISCONNECTED
                            client.logFailure(2, 11, notReady)
                            callback.deliver(notReady, null)
                        } else if (ClientCore.submit(
                                QueryPurchasesCall(client, productType, callback),
                                30000L,
                                CancelCall(0, client, callback),
                                client.handler(),
                                client.executor(),
                            ) == null
                        ) {
                            val timeoutResult = client.serviceTimeoutResult()
                            client.logFailure(25, 11, timeoutResult)
                            callback.deliver(timeoutResult, null)
                        }
                    } catch (e: RuntimeException) {
                        // Runtime failures, such as an unsupported product type, are turned into
                        // an error list that carries the stack trace, the code "error" and the
                        // message.
                        val message = e.message
                        val stackTraceString = Log.getStackTraceString(e)
                        val errorList = BillingMessages.wrapError(BillingMessages.BillingError(stackTraceString, "error", message))
                        queryReply.reply.onResult(errorList)
                    }
                }
            }
            13 -> {
                val host = target as QueryHost
                var results = ArrayList<Any?>()
                val queryRequest = (obj as ArrayList<*>)[0] as QueryMessages.QueryRequest
                try {
                    // Success puts the host result at index 0; any Throwable replaces the list
                    // with the wrapped error, so exactly one shape is sent.
                    results.add(0, host.query(queryRequest))
                } catch (e: Throwable) {
                    results = QueryMessages.wrapError(e)
                }
                reply.onResult(results)
            }
            16 -> {
                val host = target as PrefsListHost
                var results = ArrayList<Any?>()
                val args = obj as ArrayList<*>
                val key = args[0] as String?
                val values = args[1] as List<*>?
                try {
                    // The key and list of values go straight to the host; what comes back becomes
                    // the result slot, and a failure becomes the wrapped error.
                    results.add(0, host.execute(key, values))
                } catch (e: Throwable) {
                    results = PrefsMessages.wrapError(e)
                }
                reply.onResult(results)
            }
            17 -> {
                val store = target as PrefsStore
                val args = obj as List<Any?>
                val allowList = args[0] as List<*>?
                val options = args[1] as PrefsOptions
                // Wraps through PigeonUtils on success but through PrefsErrors on failure, so
                // errors from this branch follow the preferences error format.
                val wrapped: List<Any?> = try {
                    PigeonUtils.wrapResult(store.readAll(allowList, options))
                } catch (e: Throwable) {
                    PrefsErrors.wrapError(e)
                }
                reply.onResult(wrapped)
            }
            18 -> {
                val host = target as FlagHost
                var results = ArrayList<Any?>()
                val value = (obj as ArrayList<*>)[0] as Boolean?
                try {
                    // Setting the flag to null is allowed here; the reply still carries null at
                    // index 0 to signal success.
                    host.state.enabled = value
                    results.add(0, null)
                } catch (e: Throwable) {
                    results = FlagMessages.wrapError(e)
                }
                reply.onResult(results)
            }
            19 -> {
                val registry = target as InstanceRegistry
                val wrapped: List<Any?> = try {
                    // Clearing all four collections together keeps the registry consistent;
                    // clearing only some would leave identifiers pointing at instances that are
                    // gone.
                    registry.identifiers.clear()
                    registry.strongInstances.clear()
                    registry.weakInstances.clear()
                    registry.cleanupTargets.clear()
                    PigeonUtils.wrapResult(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.onResult(wrapped)
            }
            20 -> {
                val request = (obj as List<Any?>)[0] as ClientCertRequest
                val wrapped: List<Any?> = try {
                    // Ignoring the client certificate request lets the load continue without
                    // presenting a certificate.
                    request.ignore()
                    PigeonUtils.wrapResult(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.onResult(wrapped)
            }
            21 -> {
                val host = target as SharedInstanceHost
                val identifier = (obj as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    val registrar = host.registrar
                    (registrar as RegistrarImpl).registry.addInstance(identifier, registrar.sharedInstance)
                    PigeonUtils.wrapResult(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.onResult(wrapped)
            }
            22 -> {
                val handler = (obj as List<Any?>)[0] as SslErrorHandler
                val wrapped: List<Any?> = try {
                    // Cancelling the SSL error handler stops loading the page that raised the
                    // certificate error.
                    handler.cancel()
                    PigeonUtils.wrapResult(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.onResult(wrapped)
            }
            24 -> {
                val args = obj as List<Any?>
                val settings = args[0] as WebSettings
                val requiresGesture = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    settings.setMediaPlaybackRequiresUserGesture(requiresGesture)
                    PigeonUtils.wrapResult(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.onResult(wrapped)
            }
            25 -> {
                val host = target as StorageHost
                val identifier = (obj as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    // WebStorage is a process-wide singleton, so each identifier registered here
                    // refers to the same object.
                    host.registrar.registry.addInstance(identifier, WebStorage.getInstance())
                    PigeonUtils.wrapResult(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.onResult(wrapped)
            }
            else -> {
                // The default branch covers every kind not listed above and assumes the first
                // argument is a WebView, moving it forward in its history.
                val view = (obj as List<Any?>)[0] as WebView
                val wrapped: List<Any?> = try {
                    view.goForward()
                    PigeonUtils.wrapResult(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.onResult(wrapped)
            }
        }
    }

    /**
     * Decodes a channel reply to a JS confirm request. A list longer than one is read as code,
     * message and details; a single null is reported as a null-error; otherwise index 0 is the
     * Boolean answer. For example, [true] yields ResultBox(true).
     */
    override fun onResult(obj: Any?) {
        val callback = (target as ConfirmCallback).callback
        if (obj is List<*>) {
            if (obj.size > 1) {
                val code = obj[0] as String
                val message = obj[1] as String
                val details = obj[2] as String?
                callback.invoke(ResultBox(FailureFactory.create(WebkitError(code, message, details))))
            } else if (obj[0] == null) {
                callback.invoke(ResultBox(FailureFactory.create(WebkitError("null-error", "Flutter api returned null value for non-null return value.", ""))))
            } else {
                val confirmed = obj[0] as Boolean
                callback.invoke(ResultBox(confirmed))
            }
        } else {
            // A reply that is not a list at all means the channel call itself failed, so a
            // connection error naming the onJsConfirm channel is returned.
            val error = FailureFactory.create(PigeonUtils.createConnectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onJsConfirm"))
            callback.invoke(ResultBox(error))
        }
    }

    override fun invoke(obj: Any?) {
        when (kind) {
            // Kind 28 reports the player's current state value to a PlayerListener; every other
            // kind, including 29 from the secondary constructor, reports a media load to an
            // EventListener.
            28 -> (obj as PlayerListener).onStateChanged((target as PlayerState).value)
            else -> (obj as EventListener).onMediaLoad(target as LoadData)
        }
    }

    /**
     * Builds an empty EnumSet from a generic type. For EnumSet<Color> the type is parameterized
     * with Color.class as its first argument, giving EnumSet.noneOf(Color.class); a raw EnumSet or
     * a wildcard argument throws ConstructionException instead.
     */
    override fun createEnumSet(): Any {
        val type = target as Type
        if (type !is ParameterizedType) {
            throw ConstructionException("Invalid EnumSet type: $type")
        }
        val actualTypeArgument = type.actualTypeArguments[0]
        if (actualTypeArgument !is Class<*>) {
            throw ConstructionException("Invalid EnumSet type: $type")
        }
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(actualTypeArgument as Class<Nothing>)
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kind 0 cancels a scheduled timeout once the task finishes, passing false so a
            // running timeout task is not interrupted.
            0 -> (target as ScheduledFuture<*>).cancel(false)
            2 -> {
                val credentialReply = target as CredentialReply
                if (task.isSuccessful) {
                    // A successful result is converted to a credential message and placed at index
                    // 0; a failure is mapped to an auth error and reported through the reply.
                    val message = AuthConverters.toCredentialResult(task.result as SignInResult)
                    val results = credentialReply.results
                    results.add(0, message)
                    credentialReply.reply.onResult(results)
                } else {
                    credentialReply.error(AuthErrors.fromException(task.exception))
                }
            }
            else -> {
                val sessionReply = target as SessionReply
                if (task.isSuccessful) {
                    val result = task.result as AuthSession
                    // The new session is kept in the shared SessionStore under a random UUID, and
                    // only that id is returned; the caller must send it back in a kind 6 message
                    // to resolve the session.
                    val uuid: String? = UUID.randomUUID().toString()
                    SessionStore.sessions.put(uuid, result)
                    val sessionInfo = Messages.SessionInfo()
                    if (uuid == null) {
                        throw IllegalStateException("Nonnull field \"id\" is null.")
                    }
                    sessionInfo.id = uuid
                    val results = sessionReply.results
                    results.add(0, sessionInfo)
                    sessionReply.reply.onResult(results)
                } else {
                    sessionReply.error(AuthErrors.fromException(task.exception))
                }
            }
        }
    }
}
