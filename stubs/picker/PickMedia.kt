// Stand-in for the media picker contracts.
package picker

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import request.MediaRequest

open class PickMedia {
    enum class AnyMedia { INSTANCE }

    /**
     * The request's media type is ignored here, unlike in androidx.
     */
    open fun createIntent(context: Context, request: MediaRequest) = Intent(MediaStore.ACTION_PICK_IMAGES)
}

class PickMultipleMedia(private val maxItems: Int) : PickMedia() {
    override fun createIntent(context: Context, request: MediaRequest): Intent =
        super.createIntent(context, request).putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems)
}
