/*
 * Matches SKUs against a fixed list by substring, through one shared instance.
 */
package unnamed

/** SKUs whose colour frame carries no scene id (field 0x01 first): the desk lamp E4F01, white and auxiliary light only. */
class ModelFilter {
    /**
     * A substring test, so "E4F01" inside a longer SKU matches; a null SKU never does.
     */
    fun matches(sku: String?) = sku != null && SKUS.any { sku.contains(it) }

    companion object {
        private val SKUS = listOf("E4F01")
        @JvmField val instance = ModelFilter()
    }
}
