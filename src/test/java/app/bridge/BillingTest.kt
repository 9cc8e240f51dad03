/*
 * Tests the purchases query over its channel and through handlers built directly. It covers no
 * purchases at first, then one added to the registered client, the null-client and not-ready
 * answers, and a forwarded purchases update.
 */
package app.bridge

import billing.BillingHost
import billing.BillingMessages
import billing.PurchasesReply
import billingcore.ClientCore
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.*
import org.junit.Test

class BillingTest : ChannelTest() {
    private val query = "in_app_purchase_android.InAppPurchaseApi.queryPurchasesAsync"
    private val inApp = BillingMessages.PurchasesParams(BillingMessages.ProductType.INAPP)

    /**
     * Only success answers hold a PurchasesUpdate at index 0; error lists are compared whole.
     */
    private fun response(answer: Any?) = (answer as List<*>)[0] as BillingMessages.PurchasesUpdate

    @Test
    fun queriesThePurchasesTheClientOwns() {
        assertEquals(0, response(send(query, inApp)).purchases!!.size)
        (target(query) as BillingHost).client!!.purchases.add(Purchase("gold", "inapp"))
        val found = response(send(query, inApp))
        assertEquals(0, found.billingResult!!.responseCode)
        assertEquals("gold", found.purchases!!.single().productId)
    }

    @Test
    fun answersWithoutAClientOrAReadyOne() {
        val answers = ArrayList<Any?>()
        // The two cases share one answer list: index 0 gets the null-client error and index 1 the
        // not-ready result.
        for (client in listOf(null, ClientCore().apply { ready = false })) {
            ChannelHandler(BillingHost(client), 11).handleMessage(arrayListOf(inApp)) { answers.add(it) }
        }
        assertEquals(listOf("UNAVAILABLE", "BillingClient is unset. Try reconnecting.", null), answers[0])
        // A client that is not ready still answers a success, with response code -1 in its result.
        assertEquals(-1, response(answers[1]).billingResult!!.responseCode)
    }

    @Test
    fun answersThePurchasesUpdate() {
        val answers = ArrayList<Any?>()
        // The reply's ChannelReply appends to answers, so the update lands at answers[0].
        ChannelHandler(PurchasesReply(ArrayList()) { answers.add(it) }, 0)
            .onPurchasesUpdated(BillingResult(0, "ok"), listOf(Purchase("gold", "subs")))
        val update = response(answers[0])
        assertEquals("ok", update.billingResult!!.debugMessage)
        assertEquals("gold", update.purchases!!.single().productId)
    }
}
