// Stand-in for the Play Billing library's results, purchases and listener.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String)

object BillingResults {
    val SERVICE_DISCONNECTED = BillingResult(-1, "Service disconnected.")
}

class Purchase(val productId: String, val productType: String)

fun interface PurchasesResponseListener {
    fun deliver(result: BillingResult, purchases: List<Purchase>?)
}
