// Stand-in for the JSON library's instance factory.
package construction

interface InstanceFactory {
    fun createEnumSet(): Any
}
