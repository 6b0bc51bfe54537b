/*
 * Ignores progress changes and drag starts; only onStopTrackingTouch calls onStop, so progress set
 * from code without a touch drag never reaches it.
 */
package unnamed

import android.widget.SeekBar

/** A seek bar listener that only hears the end of a drag, with the bar ([onStop]). */
class SeekBarListenerAdapter(private val onStop: (SeekBar) -> Unit) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) = onStop(seekBar)
}
