// Stand-in for the media player's listener set.
package events

interface Listeners {
    interface Event {
        fun invoke(listener: Any?)
    }
}
