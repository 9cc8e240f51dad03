/*
 * Runs image picks through the attached Activity. PickerPlugin builds a PickerDelegate on attach
 * and forwards activity results to it. The delegate holds at most one pending reply and answers it
 * with the picked URIs as strings.
 */
package imagepicker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import io.flutter.embedding.engine.ActivityAware
import pigeonutil.PigeonError
import pigeonutil.PigeonReply

object PickerMessages {
    class MediaSelection(val options: Any?)

    class GeneralOptions(val allowMultiple: Boolean, val usePhotoPicker: Boolean, val limit: Long?)

    fun PickerError(code: String, message: String?) = PigeonError(code, message, null)
}

object PickerLimits {
    /**
     * An explicit limit wins, so 5 gives 5; a null limit falls back to
     * MediaStore.getPickImagesMaxLimit.
     */
    fun maxItems(options: PickerMessages.GeneralOptions) = options.limit?.toInt() ?: MediaStore.getPickImagesMaxLimit()
}

class PickerPlugin : ActivityAware {
    var activityState: ActivityState? = null

    override fun onAttachedToActivity(activity: Activity) {
        activityState = ActivityState(activity, PickerDelegate(activity))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        activityState?.delegate?.onActivityResult(requestCode, resultCode, data) ?: false

    class ActivityState(val activity: Activity?, val delegate: PickerDelegate?)
}

class PickerDelegate(val activity: Activity) {
    private var pending: MediaResult? = null

    /** Records the call that the next result answers; false while another is pending. */
    fun setPendingCall(imageOptions: Any?, videoOptions: Any?, result: MediaResult): Boolean {
        // A second call while one is pending gets false, and the first pending reply is kept.
        if (pending != null) return false
        pending = result
        return true
    }

    /** Answers the pending pick with the picked URIs and frees the slot. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Other request codes leave the pending reply untouched.
        if (requestCode != 2347) return false
        val clip = data?.clipData
        pending?.success(
            when {
                // A cancelled pick still answers, with an empty list, so the caller is not left
                // waiting.
                resultCode != Activity.RESULT_OK -> emptyList()
                // Multiple picks arrive in clipData and are read item by item in order; a single
                // pick comes as data.
                clip != null -> List(clip.itemCount) { clip.getItemAt(it).uri.toString() }
                else -> listOfNotNull(data?.data?.toString())
            },
        )
        // Cleared on every matching result, so the next setPendingCall succeeds.
        pending = null
        return true
    }

    companion object {
        fun reportAlreadyActive(result: MediaResult) =
            result.error(PigeonError("already_active", "Image picker is already active", null))
    }
}

typealias MediaResult = PigeonReply
