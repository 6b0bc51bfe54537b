/*
 * Lets the user paint each segment of a light strip with a colour and sends the colours to a BLE
 * device through BleProtocolService. The segment counts come from the intent, and each count gets
 * a tab. A gray default list for each count is cached in colorBeans under the key
 * "${mSku}_${count}". readSegmentedColors then replaces the cached list with the device's colours
 * when their count matches a tab, and it builds lightAdapter. Dragging over the grid paints cells
 * with currentColor, which the seek bar, the palettes and the colour-block dialog all set, and
 * every change writes the whole list as a live preview. Save writes the list again with the
 * persist flag and the bean's index.
 */
package com.ai.ecolor.modules.home

import android.graphics.BitmapFactory
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.adapter.LightAdapter
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.modules.home.dialog.ColorBlockDialog
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.ai.ecolor.widget.ColorSeekBar
import com.ai.ecolor.widget.ItemTouchRecyclerView
import com.clj.fastble.data.BleDevice
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.Logger
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.ToastUtil
import java.util.ArrayList
import java.util.regex.Pattern

open class SegmentedActivity : BaseActivity() {
    private var bleDevice: BleDevice? = null
    /**
     * The colour that dragging paints onto cells. The seek bar, both palettes and the colour-block
     * dialog overwrite it, and loadData starts it as pure red.
     */
    private var currentColor: ColorBean? = null
    /**
     * Holds what the device returned, or a fallback built in readSegmentedColors. onSaveClick uses
     * its index as the slot to write, and 0xff there marks a fallback bean.
     */
    private var mSegmentedColorBean: SegmentedColorBean? = null

    /**
     * Cache of colours for each segment count, keyed by sku and count. For example, sku "A1" with
     * 6 segments is stored under "A1_6" as six ColorBeans. addSectionTabs seeds it, a matching
     * device read replaces it, and sendChangeLightColor updates single entries.
     */
    private val colorBeans = hashMapOf<String, MutableList<ColorBean>>()
    /**
     * Segment counts in tab order, so a tab's position is the same as its index here.
     */
    private val segmentedNums = arrayListOf<Int>()
    private lateinit var mSku: String

    private var downX = 0
    private var downY = 0
    /**
     * Position of the last painted cell, or -1 when none. It is reset whenever the colour changes,
     * so the same cell can be repainted with the new colour.
     */
    private var selectedPos = -1
    /**
     * True while the first guide image is showing, and false after the first tap swaps it.
     */
    private var showGuide = true
    protected var lightAdapter: LightAdapter? = null
    private var defaultColorAdapter: MyColorDataAdapter? = null
    private var myColorAdapter: MyColorDataAdapter? = null
    /**
     * Runs the BLE coroutines, and onRelease cancels it.
     */
    private val scope = MainScope()

    companion object {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_segmented
    }

    override fun initView() {
        setTitleRes(R.string.segmented_title)
        // The guide shows only on the first visit, and the flag is cleared at once, so later
        // visits skip it.
        if (SettingsStore.isFirstIntoSegmentedColour(this)) {
            findViewById<ImageView>(R.id.iv_guid).visibility = View.VISIBLE
            SettingsStore.setFirstIntoSegmentedColour(this, false)
            findViewById<ImageView>(R.id.iv_guid).setOnClickListener {
                onGuideClick(it)
            }
        }

        // 解析分割出背景图
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val screenWidth = StatusBarUtil.getScreenWidth(applicationContext) // 屏幕宽度
        val screenHeight = StatusBarUtil.getScreenHeight(applicationContext) // 屏幕高度
        val width = options.outWidth
        val height = options.outHeight
        val widthRatio = width / screenWidth
        val heightRatio = height / screenHeight
        var sampleSize = 1
        // The larger of the two integer ratios is used when it exceeds 1. For example, ratios of 2
        // (width) and 1 (height) give a sample size of 2, and any ratio below 2 leaves the size at
        // 1.
        if (widthRatio >= heightRatio && widthRatio > 1) {
            sampleSize = widthRatio
        } else if (widthRatio < heightRatio && heightRatio > 1) {
            sampleSize = heightRatio
        }
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false

        val bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.color_sepan, options)

        // 添加触摸事件监听
        findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).setDispatchTouchEventListener {
            onTouchRecycler(it)
        }
        findViewById<ImageView>(R.id.mode_yanse_block).setOnClickListener {
            onColorBlockClick(it)
        }
        findViewById<ColorSeekBar>(R.id.segmented_color_progress)
            .setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                override fun onColorChangeListener(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {

                }

                // Takes the RGB bytes out of the ARGB int. For example, 0xFF3366CC gives r=0x33,
                // g=0x66 and b=0xCC. Both palette checkmarks are cleared because the colour now
                // comes from the bar.
                override fun onColorChanged(color: Int, colorBarPosition: Int) {
                    val red = 0xff and (color shr 16)
                    val green = 0xff and (color shr 8)
                    val blue = 0xff and color
                    currentColor = ColorBean(red, green, blue)
                    myColorAdapter?.clearChoices()
                    defaultColorAdapter?.clearChoices()
                    selectedPos = -1
                }
            })
        findViewById<TabLayout>(R.id.segmented_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs selected before the device read has built lightAdapter are ignored. This
                // covers the selection that addTab makes in initView.
                val mSectionColors = lightAdapter ?: return
                //点击切换分段重置adapter
                mSectionColors.clearColors()
                // Strips every non-digit from the tab label, for example "8 segments" becomes 8.
                // The label's only digits must therefore be the count.
                val segmentedNum = Pattern.compile("[^0-9]").matcher(
                    findViewById<TabLayout>(R.id.segmented_tab).getTabAt(
                        findViewById<TabLayout>(
                            R.id.segmented_tab
                        ).selectedTabPosition
                    )!!.text!!
                ).replaceAll("").trim().toInt()
                // Columns are capped at 5. Eight segments give 5 columns over two rows, and three
                // give one row of 3.
                if (segmentedNum > 5) {
                    findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).layoutManager =
                        GridLayoutManager(this@SegmentedActivity, 5)
                } else {
                    findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).layoutManager =
                        GridLayoutManager(this@SegmentedActivity, segmentedNum)
                }
                // The cache entry for this count must exist, and addSectionTabs creates one for
                // every tab.
                mSectionColors.addColors(
                    colorBeans["${mSku}_${segmentedNum}"]!!
                )
                // Sends the newly shown list as a preview, with false and 0, the same arguments
                // sendChangeLightColor uses. Only onSaveClick passes true and a slot index.
                scope.launch(Dispatchers.IO) {
                    try {
                        BleProtocolService.getInstance().writeColorList(
                            bleDevice,
                            lightAdapter!!.colors, false, 0
                        )
                    } catch (e: NotConnectedException) {
                        hideLoading()
                        BleProtocolService.getInstance().close(bleDevice!!)
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_disconnect))
                        }
                    } catch (e: ResponseTimeoutException) {
                        hideLoading()
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_timout))
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        findViewById<Button>(R.id.segmented_save).setOnClickListener {
            onSaveClick(it)
        }

        // The sku must be set before addSectionTabs runs, because every cache key embeds it. A
        // missing extra throws here.
        this.mSku = intent.getStringExtra("sku")!!
        // Without this extra there are no tabs and no cache entries, and the fallback in
        // readSegmentedColors then fails on segmentedNums[0].
        val segmentedNumList: List<Int>? = intent.getIntegerArrayListExtra("segmentedNum")
        if (segmentedNumList != null) {
            segmentedNums.addAll(segmentedNumList)
        }
        addSectionTabs(segmentedNums)
        findViewById<TabLayout>(R.id.segmented_tab).tabGravity = TabLayout.GRAVITY_FILL
    }

    /**
     * 读取设备的分段效果颜色
     */
    fun readSegmentedColors() {
        // Reads the device and its colours from the intent. Loading is shown on the main thread
        // before any BLE call runs on IO.
        bleDevice = intent.getParcelableExtra("BleDevice")
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading("Loading...")
            }
            try {
                BleProtocolService.getInstance().writeSceneOff(
                    bleDevice, 0x11
                )
                // When startTag is missing (-1), the current segment colours are read and the
                // button offers to add. Otherwise the scene with that tag is read, cast to
                // SegmentedColorBean, and the button offers to save.
                mSegmentedColorBean = if (intent.getIntExtra("startTag", -1) == -1) {
                    withContext(Dispatchers.Main) {
                        findViewById<Button>(R.id.segmented_save).text = getString(R.string.segmented_add_color)
                    }
                    BleProtocolService.getInstance().readColorSegmentsChecked(bleDevice)
                } else {
                    withContext(Dispatchers.Main) {
                        findViewById<Button>(R.id.segmented_save).text = getString(R.string.segmented_save_color)
                    }
                    BleProtocolService.getInstance().readSceneColors(
                        bleDevice, intent.getIntExtra("startTag", -1)
                    ) as SegmentedColorBean
                }
                withContext(Dispatchers.Main) {
                    hideLoading()
                    findViewById<TabLayout>(R.id.segmented_tab).visibility = View.VISIBLE

                    val colors = mSegmentedColorBean?.colors

                    // Device colours are accepted only when their count matches one of the tabs.
                    // Because the cache keys come only from segmentedNums, indexOf(num) below is
                    // then never -1.
                    if (colors != null && "${mSku}_${mSegmentedColorBean!!.num}" in colorBeans) {
                        mSegmentedColorBean!!.apply {
                            colorBeans["${mSku}_${num}"] = arrayListOf()
                            colorBeans["${mSku}_${num}"]!!.addAll(colors)
                            // The adapter gets its own copy, so edits in the grid reach the cache
                            // only through sendChangeLightColor.
                            val colorList = arrayListOf<ColorBean>()
                            colorList.addAll(
                                colorBeans[
                                    "${mSku}_${num}"
                                ]!!
                            )

                            lightAdapter = LightAdapter(colorList, this@SegmentedActivity)
                            if (num > 5) {
                                findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).layoutManager =
                                    GridLayoutManager(this@SegmentedActivity, 5)
                            } else {
                                findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).layoutManager =
                                    GridLayoutManager(this@SegmentedActivity, num)
                            }
                            findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).adapter = lightAdapter

                            // If this tab is not already selected, onTabSelected runs: it reloads
                            // the same cached colours and sends them to the device. Reselecting
                            // the current tab does nothing.
                            findViewById<TabLayout>(R.id.segmented_tab).selectTab(
                                findViewById<TabLayout>(R.id.segmented_tab).getTabAt(
                                    segmentedNums.indexOf(num)
                                )
                            )
                        }
                    } else {
                        // With nothing read from the device, or a segment count that is none of
                        // the tabs, the first tab's count and its gray defaults are used; index
                        // 0xff is the value onSaveClick checks against a full hard cache.
                        mSegmentedColorBean = SegmentedColorBean()
                        mSegmentedColorBean!!.num = segmentedNums[0]
                        mSegmentedColorBean!!.index = 0xff
                        findViewById<TabLayout>(R.id.segmented_tab)
                            .selectTab(findViewById<TabLayout>(R.id.segmented_tab).getTabAt(0))
                        // The adapter and the bean each get their own copy of the gray defaults
                        // for the first count.
                        val defaultSegmentColor = ArrayList<ColorBean>()
                        val origColorBeans =
                            colorBeans[
                                "${mSku}_${mSegmentedColorBean!!.num}"
                            ]

                        // This relies on addSectionTabs having seeded the key for
                        // segmentedNums[0].
                        defaultSegmentColor.addAll(origColorBeans!!)
                        mSegmentedColorBean!!.colors = arrayListOf<ColorBean>()
                        mSegmentedColorBean!!.colors.addAll(defaultSegmentColor)
                        lightAdapter = LightAdapter(
                            defaultSegmentColor,
                            this@SegmentedActivity
                        )
                        if (mSegmentedColorBean!!.num > 5) {
                            findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).layoutManager =
                                GridLayoutManager(
                                    this@SegmentedActivity,
                                    5
                                )
                        } else {
                            findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).layoutManager =
                                GridLayoutManager(
                                    this@SegmentedActivity,
                                    mSegmentedColorBean!!.num
                                )
                        }
                        findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).adapter = lightAdapter
                        mSegmentedColorBean!!.pos = 0
                    }
                }
            } catch (e: NotConnectedException) {
                // The error handling mirrors the tab write: a lost connection closes the device,
                // and a timeout only shows a toast.
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_disconnect))
                }
            } catch (e: ResponseTimeoutException) {
                hideLoading()
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    /**
     * The device read is only launched here, so the palettes below are set up before its results
     * arrive on the main thread.
     */
    override fun loadData() {
        this.readSegmentedColors()
        val defaultColor = ArrayList<MyColorDataEntity>()
        defaultColor.add(MyColorDataEntity(255, 0, 0, true))
        defaultColor.add(MyColorDataEntity(253, 0, 231, false))
        defaultColor.add(MyColorDataEntity(198, 255, 0, false))
        defaultColor.add(MyColorDataEntity(0, 255, 0, false))
        defaultColor.add(MyColorDataEntity(0, 255, 255, false))
        defaultColor.add(MyColorDataEntity(0, 0, 255, false))
        defaultColor.add(MyColorDataEntity(128, 0, 255, false))
        defaultColor.add(MyColorDataEntity(255, 1, 126, false))
        defaultColor.add(MyColorDataEntity(0, 0, 0, false))
        defaultColorAdapter = MyColorDataAdapter(defaultColor, this)
        defaultColorAdapter?.enableCheckMark()
        findViewById<RecyclerView>(R.id.segmentedDefColorList).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.segmentedDefColorList).adapter = defaultColorAdapter
        // This matches the first default entry, (255, 0, 0), so painting can start without picking
        // a colour.
        currentColor = ColorBean(0xff, 0x00, 0x00)
        // Picking from the default palette clears the user palette and the reverse also holds, so
        // only one checkmark shows at a time.
        defaultColorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
            override fun onColorSelected(pos: Int, color: MyColorDataEntity) {
                currentColor =
                    ColorBean(color.r, color.g, color.b)
                myColorAdapter?.clearChoices()
                selectedPos = -1
            }
        })
        // Without saved user colours only the label is hidden, and myColorAdapter stays null,
        // which the listeners' ?. calls allow for.
        val myColorData = SettingsStore.getUserColorList(this)
        if (myColorData != null) {
            myColorAdapter = MyColorDataAdapter(myColorData.toMutableList(), this)
            myColorAdapter?.enableCheckMark()
            myColorAdapter!!.clearChoices()
            val mLayoutParams =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.segmented_my_color_list).layoutManager = mLayoutParams
            findViewById<RecyclerView>(R.id.segmented_my_color_list).adapter = myColorAdapter
            myColorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
                override fun onColorSelected(pos: Int, color: MyColorDataEntity) {
                    currentColor =
                        ColorBean(color.r, color.g, color.b)
                    defaultColorAdapter?.clearChoices()
                    selectedPos = -1
                }
            })
        } else {
            findViewById<TextView>(R.id.segmentedMyColorText).visibility = View.GONE
        }
    }

    override fun onRelease() {
        scope.cancel()
    }

    override fun initListener() {}

    /**
     * The dialog gets the sku, and a colour picked there replaces currentColor and clears both
     * palettes.
     */
    private fun onColorBlockClick(v: View) {
        val mDialog =
            ColorBlockDialog(
                mSku,
                this,
                object : ColorBlockDialog.ColorBlockSelectListener {
                    override fun onColorSelected(r: Int, g: Int, b: Int) {
                        currentColor =
                            ColorBean(r, g, b)
                        myColorAdapter?.clearChoices()
                        defaultColorAdapter?.clearChoices()
                        selectedPos = -1
                    }
                })
        mDialog.show()
    }

    private fun onSaveClick(v: View) {
        // Nothing is saved until readSegmentedColors has set up both the bean and the adapter.
        if (mSegmentedColorBean == null || lightAdapter == null) return
        scope.launch(Dispatchers.IO) {
            try {
                // The hard cache is read only for fallback beans (index 0xff), because &&
                // short-circuits. When that cache already has 15 entries, a failure toast shows
                // instead of a write.
                if (mSegmentedColorBean!!.index == 0xff
                    && BleProtocolService.getInstance()
                        .readHardCache(bleDevice).size == 15
                ) {
                    withContext(Dispatchers.Main) {
                        ToastUtil.show(
                            this@SegmentedActivity,
                            getString(
                                R.string.segmented_save_failure
                            )
                        )
                    }
                } else {
                    // Writes with persist set to true into the bean's slot. Only a true result
                    // gives a success toast, and false is silent.
                    if (BleProtocolService.getInstance().writeColorList(
                            bleDevice,
                            lightAdapter!!.colors, true, mSegmentedColorBean!!.index
                        )
                    ) {
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(
                                this@SegmentedActivity,
                                getString(R.string.top_save_successful)
                            )
                        }
                    }
                }
            } catch (e: NotConnectedException) {
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_disconnect))
                }
            } catch (e: ResponseTimeoutException) {
                hideLoading()
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    /**
     * Paints one cell. Called on every move over the grid, it skips when no colour is set, when
     * the cell was the last one painted, or when the cell already has this colour. A drag that
     * stays on one cell therefore sends one write. It needs lightAdapter, which the device read
     * creates.
     */
    open fun sendChangeLightColor(pos: Int) {
        if (currentColor == null) {
            return
        }
        val color = currentColor!!

        if (selectedPos == pos || lightAdapter!!.isSameColor(pos, color)) {
            return
        }
        Logger.d("SegmentedActivity", "pos:${pos}")
        selectedPos = pos
        // The grid updates before the write, so the cell shows the colour even if the device write
        // fails.
        lightAdapter!!.setColor(pos, color)

        // The tab is read before the write, so the colour is stored under the count it was
        // painted in even if the tab changes meanwhile.
        val segmentedNum = Pattern.compile("[^0-9]").matcher(
            findViewById<TabLayout>(R.id.segmented_tab).getTabAt(
                findViewById<TabLayout>(
                    R.id.segmented_tab
                ).selectedTabPosition
            )!!.text!!
        ).replaceAll("").trim().toInt()

        // Sends the whole list as a preview. The cache is updated only after a successful write,
        // on the main thread.
        scope.launch(Dispatchers.IO) {
            try {
                if (BleProtocolService.getInstance()
                        .writeColorList(bleDevice, lightAdapter!!.colors, false, 0)
                ) {
                    withContext(Dispatchers.Main) {
                        val colorBean = ColorBean(
                            currentColor!!.r,
                            currentColor!!.g, currentColor!!.b
                        )
                        // The cell position indexes the cached list for that count, so a cell's
                        // tag must be below the count.
                        colorBeans["${mSku}_${segmentedNum}"]!![pos] = colorBean
                    }
                }
            } catch (e: NotConnectedException) {
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_disconnect))
                }
            } catch (e: ResponseTimeoutException) {
                hideLoading()
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@SegmentedActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    /**
     * The guide has two steps: the first tap shows the second image, and the second tap hides the
     * overlay.
     */
    private fun onGuideClick(v: View) {
        if (showGuide) {
            findViewById<ImageView>(R.id.iv_guid).setImageDrawable(resources.getDrawable(R.mipmap.segmented_guide2))
            showGuide = false
        } else {
            findViewById<ImageView>(R.id.iv_guid).visibility = View.GONE
        }
    }

    /**
     * A press only records its position. Painting happens on move events, so a tap without
     * movement changes nothing.
     */
    private fun onTouchRecycler(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val childView = findViewById<ItemTouchRecyclerView>(R.id.segmented_main_recycle).findChildViewUnder(
                    ev.x, ev.y
                )
                if (childView != null) {
                    // Each cell view must carry its adapter position as an Int tag, or this cast
                    // throws.
                    sendChangeLightColor(childView.tag as Int)
                }
            }
        }
    }

    /**
     * Adds one tab per count, with the count put into the segment label, and seeds a gray (0xb0)
     * list of that length. For example, [3, 6] gives "sku_3" with three grays and "sku_6" with
     * six.
     */
    fun addSectionTabs(sections: List<Int>) {
        sections.forEach {
            val last = sections.last()
            // This compares values, so any earlier tab equal to the last count also takes this
            // branch. Duplicate counts share one cache key.
            if (last == it) {
                // The last tab is added unselected. Other tabs use addTab's default, which selects
                // only the first tab added to an empty layout.
                findViewById<TabLayout>(R.id.segmented_tab).addTab(
                    findViewById<TabLayout>(R.id.segmented_tab).newTab()
                        .setText(
                            String.format(
                                getString(R.string.segmented_section),
                                it
                            )
                        ), false
                )
            } else {
                findViewById<TabLayout>(R.id.segmented_tab).addTab(
                    findViewById<TabLayout>(R.id.segmented_tab).newTab()
                        .setText(
                            String.format(
                                getString(R.string.segmented_section),
                                it
                            )
                        )
                )
            }

            val defaultSegmentColor =
                ArrayList<ColorBean>()

            for (i in 0 until it) {
                defaultSegmentColor.add(ColorBean(0xb0, 0xb0, 0xb0))
            }
            colorBeans["${mSku}_${it}"] = defaultSegmentColor
        }


    }
}
