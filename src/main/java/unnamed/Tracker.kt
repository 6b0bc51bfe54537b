package unnamed

/** Control events of the Bluetooth layer, handed to the app's analytics. */
class Tracker {
    companion object Instance {
        fun event(category: String, action: String, label: String) = Analytics.onEvent(category, action, label)
    }
}
