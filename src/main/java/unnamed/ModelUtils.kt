/*
 * Fixed SKU lists combined per group type. The getters return the lists or their union, and
 * isScanSupported tests a scan key against the multi-colour list by substring.
 */
package unnamed

/**
 * Which SKUs may form which kind of group (group type 1 = basic functions, 2 = lights, 3 = Wi-Fi), and
 * which SKUs have a single colour channel. The SKUs are those of the catalogue (query-test).
 */
object ModelUtils {
    private val WIFI = listOf("E0909", "E2B66", "E3B67", "E3B68")
    private val LIGHT = listOf("E0106", "E0808", "E0809", "E4B66", "E0201", "E0202", "E0401", "E0603",
        "E0606", "E0707", "E4B08", "E4B09")
    private val OTHER = listOf("E0303", "E4B02", "E4F01", "E5A01", "E5A02")
    private val MULTI_COLOUR = listOf("E0303", "E0606", "E0707", "E4B08", "E4B09", "E3B67", "E3B68", "E5A01", "E5A02")

    /** Basic-function groups (on/off, brightness): any Bluetooth lamp. */
    fun getGroupType1Skus(): List<String> = LIGHT + OTHER

    /** Light groups (colour, scenes, music, timers): the colour lamps. */
    fun getGroupType2Skus(): List<String> = LIGHT

    fun getWifiGroupSkus(): List<String> = WIFI

    /**
     * Same list as getGroupType2Skus.
     */
    fun getLightModels(): List<String> = getGroupType2Skus()

    /**
     * Same list as getWifiGroupSkus.
     */
    fun getWifiModels(): List<String> = getWifiGroupSkus()

    /** True when the lamp named by the scan key has one colour channel (plain colour tab). */
    fun isScanSupported(scan: String?): Boolean? = scan?.let { s -> MULTI_COLOUR.none { s.contains(it) } }
}
