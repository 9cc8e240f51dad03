// Stand-in for the ad SDK's native ad: it keeps the events it is handed.
package com.applovin.impl.sdk.nativeAd

import com.applovin.impl.y4_2

class AppLovinNativeAdImpl {
    val events = ArrayList<y4_2>()

    companion object {
        fun a(ad: AppLovinNativeAdImpl, event: y4_2) = ad.events.add(event)
    }
}
