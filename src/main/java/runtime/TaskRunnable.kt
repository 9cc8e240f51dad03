package runtime

import billing.BillingConverters
import billing.BillingMessages
import billing.QueryReply
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.google.android.gms.tasks.TaskCompletionSource
import core.CoreApp

/** Kind 2: deletes the app named [name] and completes [source]. */
class TaskRunnable(kind: Int, private val name: String?, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        try {
            CoreApp.getInstance(name).delete()
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}

/** Kind 13: answers a purchases query with the billing result and the purchases found. */
class ResultCallback(private val reply: QueryReply, kind: Int) : PurchasesResponseListener {
    override fun deliver(result: BillingResult, purchases: List<Purchase>?) = reply.success(
        BillingMessages.PurchasesUpdate(BillingConverters.toResultMessage(result), BillingConverters.toPurchaseMessages(purchases.orEmpty())),
    )
}
