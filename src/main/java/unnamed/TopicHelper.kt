/*
 * Builds MQTT topic strings under a fixed root. Per-lamp topics need a non-empty guid, and the
 * subscription topics use the MQTT single-level wildcard + to match every guid.
 */
package unnamed

/**
 * The one MQTT topic scheme, the one the server's get-topic answers: each lamp has
 * ecolor/<guid>/toapp (lamp -> app: replies and notifications), ecolor/<guid>/todev (app -> lamp: command frames),
 * and announces itself on ecolor/<guid>/online and ecolor/<guid>/offline. The guid is the only thing a lamp is
 * given, so a lamp's topics carry nothing else: the device type, SKU and user the callers pass are not part of
 * them. No guid, no topic.
 */
object TopicHelper {
    private const val ROOT = "ecolor"

    /**
     * A null or empty guid returns null; otherwise the result is root/guid/leaf, so guid A1 with
     * leaf todev gives ROOT/A1/todev.
     */
    private fun topic(guid: String?, leaf: String) = if (guid.isNullOrEmpty()) null else "$ROOT/$guid/$leaf"

    fun buildToApp(type: String?, sku: String?, user: String?, guid: String?) = topic(guid, "toapp")

    fun buildToDev(type: String?, sku: String?, user: String?, guid: String?) = topic(guid, "todev")

    /** Every lamp's "toapp" topic (the Wi-Fi group screen tells the lamps apart by the guid in the topic). */
    fun getSubscribeTopic(user: String?) = "$ROOT/+/toapp"

    /**
     * + matches exactly one level, so ROOT/A1/online matches but ROOT/A1/x/online does not.
     */
    fun onlineTopic(user: String?) = "$ROOT/+/online"

    fun offlineTopic(user: String?) = "$ROOT/+/offline"
}
