/*
 * Groups the billing plugin's host, message classes and converters. BillingConverters turns a
 * BillingResult and Purchase objects into ResultMessage and PurchaseMessage values, which a
 * PurchasesUpdate carries back as one reply.
 */
package billing

import billingcore.ClientCore
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import pigeonutil.PigeonError
import pigeonutil.PigeonReply
import pigeonutil.PigeonUtils

class BillingHost(val client: ClientCore?) {
    companion object {
        fun notConnectedError() = PigeonError("UNAVAILABLE", "BillingClient is unset. Try reconnecting.", null)
    }
}

object BillingMessages {
    enum class ProductType { INAPP, SUBS }

    class PurchasesParams(val productType: ProductType)

    class ResultMessage(val responseCode: Int, val debugMessage: String)

    class PurchaseMessage(val productId: String)

    /** The result and purchases that a query or an update answers. */
    class PurchasesUpdate(var billingResult: ResultMessage? = null, var purchases: List<PurchaseMessage>? = null)

    /**
     * Takes details first but hands them to PigeonError last, since PigeonError's order is code,
     * message, details.
     */
    fun BillingError(details: Any?, code: String, message: String?) = PigeonError(code, message, details)

    fun wrapError(exception: Throwable) = PigeonUtils.wrapError(exception)
}

object BillingConverters {
    fun toResultMessage(result: BillingResult) = BillingMessages.ResultMessage(result.responseCode, result.debugMessage)

    /**
     * A null list gives null, not an empty list; any element that is not a Purchase throws
     * ClassCastException.
     */
    fun toPurchaseMessages(purchases: List<*>?) = purchases?.map { BillingMessages.PurchaseMessage((it as Purchase).productId) }

    /**
     * The when is exhaustive over the enum, so a new ProductType fails to compile until it gets a
     * string here.
     */
    fun toProductType(params: BillingMessages.PurchasesParams) = when (params.productType) {
        BillingMessages.ProductType.INAPP -> "inapp"
        BillingMessages.ProductType.SUBS -> "subs"
    }
}

typealias PurchasesReply = PigeonReply
typealias QueryReply = PigeonReply
