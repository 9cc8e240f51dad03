/*
 * Exercises the WebView handlers through the engine. It covers registering the shared cookie and
 * storage instances and clearing them, ignoring a certificate request, cancelling an SSL error,
 * changing a setting, moving forward in history, and reading the four shapes a confirm reply from
 * Dart can take.
 */
package app.bridge

import android.webkit.ClientCertRequest
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebStorage
import android.webkit.WebView
import channel.MessageChannel
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import pigeonutil.PigeonError
import webkit.ConfirmCallback
import webkit.InstanceRegistry
import java.security.PrivateKey
import java.security.cert.X509Certificate

class WebkitTest : ChannelTest() {
    private val web = "webview_flutter_android."

    @Test
    fun registersTheSharedInstancesThenClearsThem() {
        assertEquals(listOf(null), send(web + "CookieManager.instance", 1L))
        assertEquals(listOf(null), send(web + "WebStorage.instance", 2L))
        // The clear handler's target is the same registry the instance handlers wrote to.
        val registry = target(web + "PigeonInternalInstanceManager.clear") as InstanceRegistry
        assertSame(CookieManager.getInstance(), registry.strongInstances[1L])
        // WebStorage is checked through its weak reference, by type.
        assertTrue(registry.weakInstances[2L]!!.get() is WebStorage)
        assertEquals(listOf(null), send(web + "PigeonInternalInstanceManager.clear"))
        // Clearing empties all four maps.
        assertTrue(listOf(registry.identifiers, registry.strongInstances, registry.weakInstances, registry.cleanupTargets).all { it.isEmpty() })
    }

    @Test
    fun answersCertificateRequestsAndDrivesTheView() {
        var ignored = false
        // A stub whose only working member records that ignore was called.
        val request = object : ClientCertRequest() {
            override fun getKeyTypes() = null
            override fun getPrincipals() = null
            override fun getHost() = ""
            override fun getPort() = 0
            override fun proceed(privateKey: PrivateKey?, chain: Array<X509Certificate>?) {}
            override fun ignore() {
                ignored = true
            }
            override fun cancel() {}
        }
        send(web + "ClientCertRequest.ignore", request)
        // A Robolectric shadow instance, so wasCancelCalled can report the cancel.
        val handler = Shadow.newInstanceOf(SslErrorHandler::class.java)
        send(web + "SslErrorHandler.cancel", handler)
        assertTrue(ignored && shadowOf(handler).wasCancelCalled())
        val view = WebView(RuntimeEnvironment.getApplication())
        send(web + "WebSettings.setMediaPlaybackRequiresUserGesture", view.settings, false)
        assertFalse(view.settings.mediaPlaybackRequiresUserGesture)
        view.loadUrl("https://example.com/1")
        view.loadUrl("https://example.com/2")
        // After two loads and one step back, goForward returns the view to the second page.
        view.goBack()
        assertEquals(listOf(null), send(web + "WebView.goForward", view))
        assertEquals("https://example.com/2", view.originalUrl)
    }

    @Test
    fun takesTheConfirmAnswerInItsFourShapes() {
        val channel = MessageChannel(engine, "dev.flutter.pigeon.${web}WebChromeClient.onJsConfirm")
        val values = ArrayList<Any?>()
        // One ChannelHandler serves as the reply for every send and appends each value in order.
        val reply = ChannelHandler(ConfirmCallback { values.add(it.value) }, 0)
        // No handler is set on this channel yet, so values[0] is a connection failure.
        channel.send(listOf("Leave?"), reply)
        for (answer in listOf(listOf(true), listOf("c", "m", null), listOf(null))) {
            // Each handler answers one fixed list: [true] is a success, [c, m, null] an error
            // coded c, and [null] a missing value.
            channel.setMessageHandler { _, dart -> dart.onResult(answer) }
            channel.send(listOf("Leave?"), reply)
        }
        assertEquals(true, values[1])
        // Failures arrive as Kotlin Result failures holding a PigeonError, and are compared here
        // by code.
        val codes = listOf(values[0], values[2], values[3]).map { ((it as Result<*>).exceptionOrNull() as PigeonError).code }
        assertEquals(listOf("channel-error", "c", "null-error"), codes)
    }
}
