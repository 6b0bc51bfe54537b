/*
 * Sets up a music-mode preview screen by configuring its widgets in initView from the fragment's
 * skuBean. For sku "E0909" it shows the mode header with the music icon and text and an unchecked
 * switch, and hides the auto-color row and the color pan. For every other sku it shows the pan. It
 * then fills the music tab bar with one tab per value in skuBean.musicModes. The sensitivity
 * seekbar echoes its value as a percentage, and the scene show/hide hooks do nothing.
 */
package com.ai.ecolor.modules.mine.preview

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.widget.PanColorView
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.google.android.material.tabs.TabLayout
import unnamed.Source

class PreviewModeMusicFragment : PreviewBaseSceneFragment(), Source {

    override fun getLayoutId(): Int = R.layout.fragment_modemusic
    override fun initView() {
        super.initView()
        val bean = skuBean
        // A null skuBean also takes the else branch, so the color pan is shown.
        if (bean?.sku == "E0909") {
            requireView().findViewById<ImageView>(R.id.mode_moshi_icon).apply {
                setImageResource(R.mipmap.icon_music)
            }
            requireView().findViewById<TextView>(R.id.mode_moshi_text).apply {
                setText(R.string.mode_music)
            }
            requireView().findViewById<ConstraintLayout>(R.id.mode_mode_layout).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<SwitchCompat>(R.id.mode_open_check).apply {
                visibility = View.VISIBLE
                isChecked = false
            }

            requireView().findViewById<ConstraintLayout>(R.id.mode_color_auto_layout)
                .visibility = View.GONE
            requireView().findViewById<PanColorView>(R.id.mode_music_se_pan).apply {
                visibility = View.GONE
            }
        } else {
            requireView().findViewById<PanColorView>(R.id.mode_music_se_pan).apply {
                visibility = View.VISIBLE
            }
        }


        requireView().findViewById<SwitchCompat>(R.id.mode_open_check).apply {

            // Switch changes are received but not acted on in this preview.
            setOnCheckedChangeListener { buttonView, isChecked ->


            }

        }

        // Runs before any tab is added, so an override could prepare the tab bar before the
        // dividers, mode and tabs are set up here.
        initMusicTabs()
        requireView().findViewById<TabLayout>(R.id.tab_music_mode).apply {
            setSelectedTabIndicatorHeight(0)

            // Treats the first child of the TabLayout as its tab strip, which lets a vertical
            // divider be drawn between adjacent tabs.
            val tabStrip: LinearLayout = this.getChildAt(0) as LinearLayout
            tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            tabStrip.dividerDrawable =
                activity?.resources?.getDrawable(R.drawable.bg_line_ver_big)
            // The !! throws a NullPointerException if skuBean or its musicModes is null, so both
            // must be set before initView runs.
            val count = skuBean?.musicModes?.size!!
            // Five or more modes switch to scrollable tabs; with fewer, the default mode is kept.
            if (count >= 5) {
                tabMode = TabLayout.MODE_SCROLLABLE
            }


        }

        requireView().findViewById<TabLayout>(R.id.tab_music_mode).apply {
            val count = skuBean?.musicModes?.size!!
            // The bar is hidden only when the list is empty; it stays visible if every value is
            // unknown and no tab is added.
            visibility = if (count > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            skuBean?.musicModes?.forEach {
                // Mode values 1 to 7 map to labels, so [1, 3] gives "follow" and "melody" tabs in
                // that order; any other value adds no tab.
                when (it - 1) {
                    0 -> {
                        addTab(this.newTab().also {
                            it.text = getString(R.string.follow)
                        })
                    }
                    1 -> {
                        addTab(this.newTab().also {
                            it.text = getString(R.string.bubble)
                        })
                    }
                    2 -> {
                        addTab(this.newTab().also {
                            it.text = getString(R.string.melody)
                        })
                    }
                    3 -> {
                        addTab(this.newTab().also {
                            it.text = getString(R.string.flower)
                        })
                    }
                    4 -> {
                        addTab(this.newTab().also {
                            it.text = getString(R.string.rhythm)
                        })
                    }
                    5 -> {
                        addTab(this.newTab().also {
                            it.text = getString(R.string.scattered)
                        })
                    }
                    6 -> {
                        addTab(this.newTab().also {
                            it.text = getString(R.string.spectrum)
                        })
                    }
                }
            }
        }

        // Checking the auto-color box shows the color pan, and unchecking it hides the pan again.
        requireView().findViewById<CheckBox>(R.id.mode_color_auto_check).apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                requireView().findViewById<PanColorView>(R.id.mode_music_se_pan).apply {
                    visibility = if (isChecked) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }
        requireView().findViewById<ValueComapttSeekBar>(R.id.mode_music_sensitivity_seekbar)
            .setOnSeekBarChangeListener(
                mSeekBarListener
            )


    }

    /**
     * Hook with an empty body; initView calls it before configuring the tab bar.
     */
    open fun initMusicTabs() {


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A property initializer, so this listener already exists when initView attaches it, even
     * though it is declared below initView.
     */
    private val mSeekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // A progress of 42 shows as "42 %".
            requireView().findViewById<TextView>(R.id.tvSensitibityValue).text = "$progress %"
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    override fun onSceneShown() {

    }

    override fun onSceneHidden() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
