// Stand-in for the ad SDK's ad event.
package com.applovin.impl

class y4_2
