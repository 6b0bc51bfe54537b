/*
 * Builds a full-screen black ImageView as the dialog's content when the dialog is constructed.
 * When the dialog sets up its views, Glide loads the photo into it, showing a placeholder until it
 * arrives.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** Shows one photo ([url]: an address or a local path) over the whole screen; a tap closes it. */
class ImagePreviewDialog(context: Context, private val url: String?) :
    CommonDialog(context, DialogStyle.CenterDialogStyleNoAnimation, 1f, 1f) {

    init {
        dialogView = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.BLACK)
            // A tap anywhere on the image closes the dialog.
            setOnClickListener { dismiss() }
        }
    }

    override fun initViews() {
        super.initViews()
        // The cast holds because init always sets dialogView to an ImageView; a null url leaves
        // the placeholder on screen.
        Glide.with(context).load(url).apply(RequestOptions().placeholder(R.drawable.placeholder_photo))
            .into(dialogView as ImageView)
    }
}
