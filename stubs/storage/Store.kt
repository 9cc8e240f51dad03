// Stand-in for the event store.
package storage

fun interface Store {
    fun read(): Any?
}
