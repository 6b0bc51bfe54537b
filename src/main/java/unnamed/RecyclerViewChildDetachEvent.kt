package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A view detached from recyclerView event. */
data class RecyclerViewChildDetachEvent(
  override val view: RecyclerView,
  override val child: View,
) : ChildAttachEvent()
