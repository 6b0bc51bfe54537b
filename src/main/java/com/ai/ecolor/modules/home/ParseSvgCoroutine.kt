package com.ai.ecolor.modules.home

import com.ai.ecolor.protocol.bean.ColorBean
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ai.ecolor.widget.sharp.Sharp
import unnamed.RegionHelper

class ParseSvgCoroutine(
    private val stream: InputStream,
    private val callback: (suspend () -> Unit)?,
    private val activity: MoonSegmentedActivity,
    private val colors: List<ColorBean>
) {

    /**
     * Parsing runs on the caller's dispatcher, so callers should start this off the main thread;
     * only the view update switches to Main.
     */
    suspend fun invoke() {
        // Each shape of the SVG, in document order, is one touchable region of the lamp.
        val segments = Sharp.loadInputStream(stream).getPaths().map { RegionHelper.Region(it) }
        // The view is updated on the main thread once parsing is done
        withContext(Dispatchers.Main) {
            UpdateSegmentViewCoroutine(activity, segments, colors).invoke()
        }
        // The callback runs after withContext returns, so it sees the view already updated.
        callback?.invoke()
    }
}
