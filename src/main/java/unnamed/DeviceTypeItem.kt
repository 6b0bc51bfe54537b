package unnamed

/** A row of the device type choice: shown [name], the [value] reported for it, and whether it is the chosen one. */
class DeviceTypeItem(var name: String? = null, var value: String? = null, var isChecked: Boolean = false)
