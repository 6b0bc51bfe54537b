/*
 * Exposes a nullable RecyclerView as a plain Java field.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a [RecyclerView].
 */
class RecyclerViewHost : HostBase() {

    @JvmField
    var recyclerView: RecyclerView? = null
}
