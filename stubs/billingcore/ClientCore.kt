// Stand-in for the Play Billing client: it owns no purchase unless a test's own call adds one.
package billingcore

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class ClientCore {
    /**
     * Starts true, whereas the Play Billing client is not ready until startConnection has
     * connected.
     */
    var ready = true
    val purchases = ArrayList<Purchase>()
    private val executor = Executors.newSingleThreadExecutor()

    fun isReady() = ready

    fun handler() = Handler(Looper.getMainLooper())

    fun executor(): ExecutorService = executor

    fun serviceTimeoutResult() = BillingResult(-3, "Timeout communicating with service.")

    fun logFailure(reason: Int, operation: Int, result: BillingResult) = Log.w("BillingClient", "$operation: $reason")

    companion object {
        /** Runs [call] on [executor], and [onTimeout] when it is not done in time. */
        fun submit(call: Callable<*>, timeoutMillis: Long, onTimeout: Runnable, handler: Handler, executor: ExecutorService): Future<*>? {
            val future = executor.submit(call)
            handler.postDelayed({ if (future.cancel(true)) onTimeout.run() }, timeoutMillis)
            return future
        }
    }
}

class QueryPurchasesCall(val client: ClientCore, val productType: String, val callback: PurchasesResponseListener) : Callable<Unit> {
    override fun call() = callback.deliver(BillingResult(0, ""), client.purchases.filter { it.productType == productType })
}

class CancelCall(kind: Int, val client: ClientCore, val callback: PurchasesResponseListener) : Runnable {
    override fun run() = callback.deliver(client.serviceTimeoutResult(), null)
}
