/*
 * Gives the preferences plugin the three-element error list that PigeonUtils builds.
 */
package prefsutil

import pigeonutil.PigeonUtils

object PrefsErrors {
    fun wrapError(exception: Throwable): List<Any?> = PigeonUtils.wrapError(exception)
}
