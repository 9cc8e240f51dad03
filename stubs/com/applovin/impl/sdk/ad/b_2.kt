// Stand-in for the ad SDK's full-screen ad: it keeps the events it is handed.
package com.applovin.impl.sdk.ad

import com.applovin.impl.y4_2

class b_2 {
    val events = ArrayList<y4_2>()

    companion object {
        fun C(ad: b_2, event: y4_2) = ad.events.add(event)
    }
}
