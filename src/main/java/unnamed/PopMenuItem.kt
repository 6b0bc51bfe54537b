package unnamed

/** One entry of a PopMenuWindow: an id the click listener switches on, its label and icon (0 = none). */
class PopMenuItem(val id: Int, val title: String, val iconRes: Int)
