package unnamed

import android.widget.TextView
import com.ai.ecolor.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * b marks tvTitle selected and a clears it, which TitleAdapter reads to ignore taps on the current
 * title. The progress callbacks stay empty.
 */
class TitleChangeListener(private val view: CommonPagerTitleView) :
    CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun a(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun b(index: Int, totalCount: Int) {
        view.findViewById<TextView>(R.id.tvTitle).isSelected = true
    }

    override fun a(index: Int, totalCount: Int) {
        view.findViewById<TextView>(R.id.tvTitle).isSelected = false
    }

    override fun b(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }
}
