/*
 * Holds a RecyclerView and one of its child views as a value-style event, with equality, hash code
 * and text form all built from both.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewChildAttachEvent(
    view: RecyclerView, child: View
) : ChildAttachEvent() {

    override val view: RecyclerView = view

    override val child: View = child

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecyclerViewChildAttachEvent) return false

        // Two events are equal only when both the child and the RecyclerView compare equal.
        return child == other.child && view.equals(other.view)
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        // Combines both hashes with factor 31, covering the same fields equals compares.
        result = 31 * result + child.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecyclerViewChildAttachEvent(view=$view, child=$child)"
    }
}
