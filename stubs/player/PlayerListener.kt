// Stand-in for the media player's listener.
package player

fun interface PlayerListener {
    fun onStateChanged(state: Int)
}
