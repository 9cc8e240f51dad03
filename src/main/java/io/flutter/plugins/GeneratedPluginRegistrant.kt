/*
 * Installs a ChannelHandler on one Pigeon channel per entry, each built from a target object and a
 * kind number. Targets include the engine itself, the picker, a sign-in delegate, the billing,
 * query, preference and flag hosts, and WebView hosts that share one registrar.
 */
package io.flutter.plugins

import app.bridge.ChannelHandler
import billing.BillingHost
import billingcore.ClientCore
import channel.MessageChannel
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import flags.FlagHost
import imagepicker.PickerPlugin
import io.flutter.embedding.engine.FlutterEngine
import query.QueryHost
import sharedprefs.PrefsListHost
import sharedprefs.PrefsStore
import signin.SignInBridge
import webkit.InstanceRegistry
import webkit.RegistrarImpl
import webkit.SharedInstanceHost
import webkit.StorageHost

/** Sets each plugin's handler on its channel; the engine calls it when it is created. */
object GeneratedPluginRegistrant {
    /**
     * Makes registerWith a static method of the object, so Java can call it as
     * GeneratedPluginRegistrant.registerWith(engine).
     */
    @JvmStatic
    fun registerWith(engine: FlutterEngine) {
        val context = engine.context
        val picker = PickerPlugin()
        // The same picker serves as the activity plugin and as the pickMedia target, so attach
        // events and activity results reach the delegate that the channel call uses.
        engine.activityPlugins.add(picker)
        // The instance, clear and storage handlers all act on this one registry, which WebkitTest
        // relies on when it checks the registered instances.
        val registrar = RegistrarImpl(InstanceRegistry())
        // These prefixes are joined with the method names below, for example
        // shared_preferences_android. plus SharedPreferencesApi.setStringList.
        val auth = "firebase_auth_platform_interface."
        val prefs = "shared_preferences_android."
        val web = "webview_flutter_android."
        val handlers = mapOf(
            auth + "FirebaseAuthHostApi.signInAnonymously" to ChannelHandler(engine, 4),
            auth + "FirebaseAuthUserHostApi.sendEmailVerification" to ChannelHandler(engine, 5),
            auth + "MultiFactorTotpHostApi.generateSecret" to ChannelHandler(engine, 6),
            "firebase_core_platform_interface.FirebaseAppHostApi.delete" to ChannelHandler(engine, 7),
            "google_sign_in_android.GoogleSignInApi.signOut" to ChannelHandler(SignInBridge.Delegate(GoogleSignInClient()), 9),
            "image_picker_android.ImagePickerApi.pickMedia" to ChannelHandler(picker, 10),
            "in_app_purchase_android.InAppPurchaseApi.queryPurchasesAsync" to ChannelHandler(BillingHost(ClientCore()), 11),
            "query.QueryHost.query" to ChannelHandler(QueryHost(context), 13),
            prefs + "SharedPreferencesApi.setStringList" to ChannelHandler(PrefsListHost(context), 16),
            prefs + "SharedPreferencesAsyncApi.getAll" to ChannelHandler(PrefsStore(context), 17),
            "flags.FlagHost.setEnabled" to ChannelHandler(FlagHost(), 18),
            web + "PigeonInternalInstanceManager.clear" to ChannelHandler(registrar.registry, 19),
            web + "ClientCertRequest.ignore" to ChannelHandler(engine, 20),
            web + "CookieManager.instance" to ChannelHandler(SharedInstanceHost(registrar), 21),
            web + "SslErrorHandler.cancel" to ChannelHandler(engine, 22),
            web + "WebSettings.setMediaPlaybackRequiresUserGesture" to ChannelHandler(engine, 24),
            web + "WebStorage.instance" to ChannelHandler(StorageHost(registrar), 25),
            web + "WebView.goForward" to ChannelHandler(engine, 26),
        )
        // Every name gets the dev.flutter.pigeon. prefix, for example
        // dev.flutter.pigeon.flags.FlagHost.setEnabled.
        for ((name, handler) in handlers) MessageChannel(engine, "dev.flutter.pigeon.$name").setMessageHandler(handler)
    }
}
