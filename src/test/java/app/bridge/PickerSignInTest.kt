/*
 * Drives pickMedia against an activity attached to the engine and checks the intents started and
 * the answers sent. A separate test, with its own engine, checks the no-activity error and
 * sign-out.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import channel.MessageChannel
import imagepicker.PickerMessages
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PickerSignInTest : ChannelTest() {
    private val pick = "image_picker_android.ImagePickerApi.pickMedia"
    private val selection = PickerMessages.MediaSelection(null)
    /**
     * A single pick with the photo picker and no limit.
     */
    private val one = PickerMessages.GeneralOptions(false, true, null)

    @Test
    fun picksMediaThroughTheAttachedActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.attachToActivity(activity)
        val answers = ArrayList<Any?>()
        val channel = MessageChannel(engine, "dev.flutter.pigeon.$pick")
        // Both sends come before any result, so the second finds the first still pending and its
        // already_active error becomes answers[0].
        for (options in listOf(one, one)) channel.send(arrayListOf(selection, options)) { answers.add(it) }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2347, started.requestCode)
        assertEquals(MediaStore.ACTION_PICK_IMAGES, started.intent.action)
        // One picked item comes as the intent's data, so the pending reply gets a one-element
        // list.
        engine.onActivityResult(2347, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        assertEquals(listOf("already_active", "Image picker is already active", null), answers[0])
        assertEquals(listOf(listOf("content://media/1")), answers[1])
        channel.send(arrayListOf(selection, PickerMessages.GeneralOptions(true, true, 5))) {}
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(5, intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0))
        // Result code 0 is not RESULT_OK, so the pending pick answers an empty list and frees the
        // slot.
        engine.onActivityResult(2347, 0, null)
        channel.send(arrayListOf(selection, PickerMessages.GeneralOptions(true, false, null))) {}
        // Without the photo picker the started intent offers both video and image MIME types.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertArrayEquals(arrayOf("video/*", "image/*"), chooser.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
    }

    @Test
    fun answersNoActivityWithoutOneAndSignsOut() {
        val noActivity = listOf("no_activity", "image_picker plugin requires a foreground activity.", null)
        assertEquals(noActivity, send(pick, selection, one))
        assertEquals(listOf(null), send("google_sign_in_android.GoogleSignInApi.signOut"))
    }
}
