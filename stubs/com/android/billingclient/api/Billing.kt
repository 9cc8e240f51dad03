// Stand-in for the Play Billing library's results, purchases and listener.
package com.android.billingclient.api

class a_2(val responseCode: Int, val debugMessage: String)

/** The library's constant results: [k], the service is disconnected. */
object d_2 {
    val k = a_2(-1, "Service disconnected.")
}

class Purchase(val productId: String, val productType: String)

fun interface PurchasesResponseListener {
    fun deliver(result: a_2, purchases: List<Purchase>?)
}
