/*
 * Calls ChannelHandler directly, with no engine, and checks where each input ends up. A player
 * state and a media load reach their listeners, one event reaches both ads, a store value is read,
 * empty EnumSets come from a type, and a finished task cancels a scheduled future.
 */
package app.bridge

import analytics.EventListener
import com.applovin.impl.sdk.ad.b_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.y4_2
import com.google.android.gms.tasks.Tasks
import media.LoadData
import media.LoadInfo
import org.junit.Assert.*
import org.junit.Test
import playback.PlayerState
import player.PlayerListener
import serialization.ConstructionException
import storage.Store
import java.io.IOException
import java.util.EnumSet
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class CallbacksTest {
    /**
     * Never read as a value; only its declared type EnumSet<TimeUnit> is taken by reflection
     * below.
     */
    private val units: EnumSet<TimeUnit>? = null

    @Test
    fun reportsThePlayerStateAndTheMediaLoad() {
        val seen = ArrayList<Any?>()
        ChannelHandler(PlayerState(3), 28).invoke(PlayerListener { seen.add(it) })
        val data = LoadData()
        ChannelHandler(EventListener.Timing(), LoadInfo(), data, IOException(), false).invoke(EventListener { seen.add(it) })
        // The listeners append in call order: first the state's 3, then the LoadData.
        assertEquals(listOf(3, data), seen)
    }

    @Test
    fun handsAdEventsToTheirAdAndReadsTheStore() {
        val event = y4_2()
        val fullScreen = b_2()
        val native = AppLovinNativeAdImpl()
        ChannelHandler(fullScreen, 14).apply(event)
        ChannelHandler(native, 15).apply(event)
        assertEquals(listOf(listOf(event), listOf(event)), listOf(fullScreen.events, native.events))
        assertEquals(42, ChannelHandler(Store { 42 }, 0).getValue())
    }

    @Test
    fun createsEmptyEnumSetsOfConcreteTypesOnly() {
        val type = javaClass.getDeclaredField("units").genericType
        assertEquals(EnumSet.noneOf(TimeUnit::class.java), ChannelHandler(type, 0).createEnumSet())
        // A raw EnumSet class carries no element type, so no set can be made and
        // ConstructionException is expected.
        assertThrows(ConstructionException::class.java) { ChannelHandler(EnumSet::class.java, 0).createEnumSet() }
    }

    @Test
    fun cancelsTheScheduledFutureOnceTheTaskCompletes() {
        val future = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, TimeUnit.HOURS)
        // The one-hour delay keeps the future pending, so only the task's completion can cancel
        // it.
        ChannelHandler(future, 0).onComplete(Tasks.forResult(null))
        assertTrue(future.isCancelled)
    }
}
