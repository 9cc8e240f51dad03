/*
 * Tracks objects by numeric identifier in four maps that addInstance fills together, and exposes
 * the shared CookieManager through RegistrarImpl.
 */
package webkit

import android.webkit.CookieManager
import pigeonutil.PigeonError
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class InstanceRegistry {
    /**
     * The keys are weak, so an entry can disappear once nothing else holds the instance.
     */
    val identifiers = WeakHashMap<Any, Long>()
    val strongInstances = HashMap<Long, Any>()
    val weakInstances = HashMap<Long, WeakReference<Any>>()
    /**
     * WeakReference compares by identity, so only the same reference object finds its identifier
     * here.
     */
    val cleanupTargets = HashMap<WeakReference<Any>, Long>()

    fun addInstance(identifier: Long, instance: Any) {
        val reference = WeakReference(instance)
        identifiers[instance] = identifier
        strongInstances[identifier] = instance
        weakInstances[identifier] = reference
        cleanupTargets[reference] = identifier
    }
}

class RegistrarImpl(val registry: InstanceRegistry) {
    val sharedInstance: CookieManager get() = CookieManager.getInstance()
}

class SharedInstanceHost(val registrar: RegistrarImpl)

class StorageHost(val registrar: RegistrarImpl)

class ConfirmCallback(val callback: (ResultBox) -> Unit)

class ResultBox(val value: Any?)

typealias WebkitError = PigeonError
