// Stand-in for the ad SDK's mapping function.
package func

interface Mapper {
    fun apply(obj: Any?): Any?
}
