// Stand-in for the Flutter engine: it hosts the channels and hands on the attached activity.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import android.content.Intent
import channel.MessageChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class FlutterEngine(val context: Context) {
    val handlers = HashMap<String, MessageChannel.MessageHandler>()
    val activityPlugins = ArrayList<ActivityAware>()

    init {
        GeneratedPluginRegistrant.registerWith(this)
    }

    fun attachToActivity(activity: Activity) = activityPlugins.forEach { it.onAttachedToActivity(activity) }

    /**
     * This stops at the first plugin answering true, whereas Flutter's engine offers the result to
     * every listener.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        activityPlugins.any { it.onActivityResult(requestCode, resultCode, data) }
}

interface ActivityAware {
    fun onAttachedToActivity(activity: Activity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
