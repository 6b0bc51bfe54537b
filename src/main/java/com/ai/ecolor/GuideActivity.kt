/*
 * Shows a swipeable sequence of three full-size guide images. Once the user tries to drag past the
 * last one, it records that the guide was seen and opens the main screen. The adapter supplies one
 * ImageView per drawable. A scroll-state listener tracks whether the latest gesture went through
 * settling, and that decides whether an idle state on the last page means leaving.
 */
package com.ai.ecolor

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.base.BaseActivity
import kotlinx.android.synthetic.main.activity_guide.*
import unnamed.Navigator
import unnamed.SettingsStore

class GuideActivity : BaseActivity() {

    /**
     * List order is page order, and the last entry is the page from which the guide can be left.
     */
    private val mGuideImages = listOf(
            R.drawable.guide_three, R.drawable.guide_four, R.drawable.guide_five
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun loadData() {
        guide_image_pager.adapter = GuideAdapter()
        guide_image_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Despite its name, true means the last gesture settled onto a page or an idle was
            // already handled; only a drag that reaches idle without settling leaves it false.
            // Example: swiping from page 2 to 3 goes dragging, settling, idle, so it is true and
            // nothing happens. Dragging again on page 3 goes dragging, idle, so it is false and
            // the main screen opens.
            var mDraging = false

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {

                    ViewPager.SCROLL_STATE_IDLE -> {

                        val currentItem = guide_image_pager.currentItem

                        val adapter = guide_image_pager.getAdapter() as GuideAdapter

                        val count = adapter.count

                        // A drag on the last page that did not settle onto another page opens the main screen
                        if (currentItem == count.minus(1) && !mDraging) {
                            // Once this flag is set, SplashActivity goes straight to MainActivity
                            // on later launches.
                            SettingsStore.setGuideFirst(applicationContext, true)
                            val intent = Intent(this@GuideActivity, MainActivity::class.java)
                            startActivity(intent)

                            Navigator.getInstance().finishActivity(this@GuideActivity)
                        }

                        mDraging = true
                    }

                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        mDraging = false
                    }

                    ViewPager.SCROLL_STATE_SETTLING -> {
                        mDraging = true
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
    }

    override fun onRelease() {

    }


    inner class GuideAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun getCount(): Int {
            return mGuideImages.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(this@GuideActivity)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageResource(mGuideImages[position])
            container.addView(imageView)
            return imageView
        }
    }
}
