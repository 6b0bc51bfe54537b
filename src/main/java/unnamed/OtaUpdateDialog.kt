/*
 * Builds the OTA update progress dialog. build inflates the progress layout, keeps its text and
 * bar views, and sizes the window to 75% of the screen width and 220 dp high. setProgress then
 * updates both views and does nothing before build, when they are still null. For example,
 * setProgress(42) shows "42%" and moves the bar to 42.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ai.ecolor.R

/**
 * Description: OTA升级进度Dialog
 */
class OtaUpdateDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    class Builder(private val context: Context) {
        var dialog: OtaUpdateDialog? = null
        private var progressValueView: TextView? = null
        private var progressBar: ProgressBar? = null

        /**
         * 设置进度
         *
         * @param progress 进度
         */
        @SuppressLint("SetTextI18n")
        fun setProgress(progress: Int) {
            if (progressValueView != null) {
                progressValueView!!.text = "$progress%"
            }
            if (progressBar != null) {
                progressBar!!.progress = progress
            }
        }

        fun build(): OtaUpdateDialog {
            // Repeated build calls keep the first dialog but inflate a fresh layout and rebind the
            // progress views to it.
            if (dialog == null) {
                dialog = OtaUpdateDialog(context, R.style.dialog)
            }
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_update_progress, null)
            progressValueView = layout.findViewById(R.id.update_progress_value)
            progressBar = layout.findViewById(R.id.update_progress)
            dialog!!.addContentView(
                layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            // The window attributes are edited and then set back so the new size takes effect. For
            // example, a 1080 px wide screen gives a width of 810.
            val attributes = dialog!!.window!!.attributes
            attributes.width =
                (StatusBarUtil.getScreenWidth(context) * 0.75).toInt()
            attributes.height = DensityUtil.dp2px(220)
            dialog!!.window!!.attributes = attributes
            dialog!!.setContentView(layout)
            return dialog as OtaUpdateDialog
        }

    }
}
