/*
 * An AlertDialog whose content is a two-row list; a tap dismisses it and calls openCamera for the
 * first row or openGallery for the second.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog

/** Asks where a new picture comes from: the camera or the gallery. */
class PhotoPickDialog(context: Context) : AlertDialog(context) {
    interface OnPickListener {
        fun openCamera()

        fun openGallery()
    }

    private var listener: OnPickListener? = null

    fun setListener(listener: OnPickListener) {
        this.listener = listener
    }

    /**
     * setView must come before super.onCreate, which installs the dialog's content from the view
     * already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Plain labels: the res has no strings for them yet.
        setView(ListView(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, listOf("Take a photo", "Choose from gallery"))
            setOnItemClickListener { _, _, position, _ ->
                dismiss()
                // Without a listener, a tap only dismisses the dialog.
                if (position == 0) listener?.openCamera() else listener?.openGallery()
            }
        })
        super.onCreate(savedInstanceState)
    }
}
