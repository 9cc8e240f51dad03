// Stand-in for the media player's analytics listener.
package analytics

import media.LoadData

fun interface EventListener {
    class Timing

    fun onMediaLoad(loadData: LoadData)
}
