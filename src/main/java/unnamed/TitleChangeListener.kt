package unnamed

import android.widget.TextView
import com.ai.ecolor.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * onSelected marks tvTitle selected and onDeselected clears it, which TitleAdapter reads to ignore taps on the current
 * title. The progress callbacks stay empty.
 */
class TitleChangeListener(private val view: CommonPagerTitleView) :
    CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onSelected(index: Int, totalCount: Int) {
        view.findViewById<TextView>(R.id.tvTitle).isSelected = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        view.findViewById<TextView>(R.id.tvTitle).isSelected = false
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }
}
