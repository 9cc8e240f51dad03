package outcome

/** Makes the failed value a ResultBox holds, as Kotlin's Result holds a failure. */
object FailureFactory {
    fun create(exception: Throwable): Any = Result.failure<Any?>(exception)
}
