// Stand-in for the media player's state.
package playback

class PlayerState(val value: Int)
