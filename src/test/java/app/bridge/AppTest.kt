/*
 * Checks that the test application is a MainApplication with a base context attached.
 */
package app.bridge

import io.calrorio.conversationvietnamese.MainApplication
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AppTest : ChannelTest() {
    @Test
    fun startsAsMainApplicationWithItsBaseContext() {
        assertNotNull((RuntimeEnvironment.getApplication() as MainApplication).baseContext)
    }
}
