/*
 * Every overload funnels into show(Context?, CharSequence?), which shows a short toast through the
 * application context rather than the given one.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/** Short toasts; a null context or an empty text shows nothing. */
object ToastUtil {
    @JvmStatic fun show(context: Context?, text: CharSequence?) {
        // Whitespace is not empty, so " " still shows a toast.
        if (context == null || text.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
    /**
     * With a null context nothing happens. Otherwise getString runs first, and an unknown id
     * throws Resources.NotFoundException.
     */
    @JvmStatic fun show(context: Context?, resId: Int) { context?.let { show(it, it.getString(resId)) } }
    @JvmStatic fun showShort(context: Context?, text: CharSequence?) = show(context, text)
    @JvmStatic fun showToast(context: Context?, text: CharSequence?) = show(context, text)
    @JvmStatic fun showTip(context: Context?, text: CharSequence?) = show(context, text)
}
