/*
 * FlagHost owns one FlagState whose enabled stays null until a value is stored.
 */
package flags

import pigeonutil.PigeonUtils

class FlagHost {
    val state = FlagState()
}

class FlagState {
    var enabled: Boolean? = null
}

object FlagMessages {
    fun wrapError(exception: Throwable) = PigeonUtils.wrapError(exception)
}
