// Stand-in for the JSON library's construction error.
package serialization

class ConstructionException(message: String) : RuntimeException(message)
