// Stand-in for the Flutter engine's message channel.
package channel

import io.flutter.embedding.engine.FlutterEngine

class MessageChannel(private val engine: FlutterEngine, private val name: String) {
    fun interface MessageHandler {
        fun handleMessage(obj: Any?, reply: ChannelReply)
    }

    fun interface Reply {
        fun onResult(obj: Any?)
    }

    fun setMessageHandler(handler: MessageHandler) {
        engine.handlers[name] = handler
    }

    /** Delivers [message] to the name's handler; with none, the reply gets null. */
    fun send(message: Any?, reply: Reply) = engine.handlers[name]?.handleMessage(message, reply) ?: reply.onResult(null)
}

typealias ChannelReply = MessageChannel.Reply
