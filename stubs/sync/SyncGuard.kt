// Stand-in for the event store's guard.
package sync

interface SyncGuard {
    interface CriticalSection {
        fun getValue(): Any?
    }
}
