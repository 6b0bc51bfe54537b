/*
 * onIntercept returns nothing, so a listener can observe touches but not consume them.
 */
package unnamed

import android.view.MotionEvent

/** Sees a touch event before the layout dispatches it to its children. */
interface OnInterceptListener {
    fun onIntercept(ev: MotionEvent)
}
