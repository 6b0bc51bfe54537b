/*
 * Lets the user paint per-segment colours for a light over BLE and save them as a scene. The
 * segment counts arrive in the intent and become tabs. Each count keeps its own colour list in
 * colorBeans, keyed by sku and count, and a count of 33 is edited in svgDrawView instead of the
 * grid. A colour is first picked into selectedColor from the presets, the user colours, the seek
 * bar or the block dialog. Dragging over the grid or touching an SVG element then applies it and
 * writes the whole list to the device as a preview, and save writes the current tab's list with
 * segmentedColorBean's index.
 */
package com.ai.ecolor.modules.home

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.LightAdapter
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.modules.home.dialog.ColorBlockDialog
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.net.bean.SvgElementBean
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.ai.ecolor.widget.ColorSeekBar
import com.ai.ecolor.widget.SvgDrawView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_segmented_realsence.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import unnamed.ColorDataHelper
import unnamed.Logger
import unnamed.BleProtocolService
import unnamed.Releasable
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.ToastUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

class SegmentedReaSceneActivity:BaseBleOperationActivity(), Releasable {
    /**
     * Drives the two-step guide: it is true while the first guide image shows. The first tap swaps
     * the image and clears it, and the second tap hides the guide.
     */
    private var firstGuideVisible = true
    /**
     * Holds the scene loaded or created in readSegmentedColors, and its index is passed on save.
     * An index of 0xFF marks a scene built by setupSegmentedList. While this is still null, save
     * does nothing.
     */
    private var segmentedColorBean: SegmentedColorBean? = null
    /**
     * Holds one colour list per segment count, keyed "<sku>_<count>", so sku A1 with 8 segments
     * gives A1_8. setupSegmentTabs fills each list with grey. The 33 entry backs the SVG view, and
     * the other entries hold the last colours written successfully for the grid.
     */
    private val colorBeans: HashMap<String, MutableList<ColorBean>> = HashMap()
    /**
     * Holds the colour the next paint applies. Every picker replaces it and also resets
     * lastPosition.
     */
    private var selectedColor: ColorBean? = null
    private val scope2 = MainScope()

    private var colorDataHelper: ColorDataHelper? = null

    private var myColorAdapter: MyColorDataAdapter? = null

    private var presetColorAdapter: MyColorDataAdapter? = null

    private var touchDownX = 0

    private var touchDownY = 0

    private var lightAdapter: LightAdapter? = null

    /**
     * Holds the counts from the intent. setupSegmentTabs rewrites 128 to 33 in this very list, so
     * tab i matches segmentedNums[i] and indexOf(33) finds the outdoor tab.
     */
    private val segmentedNums: MutableList<Int> = ArrayList()
    /**
     * Index of the last cell or SVG element painted. The value -1 means none, so after any new
     * colour pick the same position can be painted again.
     */
    private var lastPosition = -1

    // 在class类中暂存sku。需要进行使用
    private lateinit var mSku: String


    override fun initView() {
        super.initView()
        setTitleRes(R.string.segmented_title)
        colorDataHelper = ColorDataHelper()
        colorDataHelper?.load(this, "")

        // The dialog pick sets the paint colour and clears the check marks in both colour lists.
        // It also resets lastPosition, so the cell painted last accepts the new colour at once.
        mode_yanse_block.setOnClickListener {
            val sku = mSku
            ColorBlockDialog(sku, this, object : ColorBlockDialog.ColorBlockSelectListener {
                override fun onColorSelected(R: Int, G: Int, B: Int) {
                    selectedColor = ColorBean(R, G, B)
                    svgDrawView.setPaintColorAndPos(Color.rgb(R, G, B))
                    myColorAdapter?.clearChoices()
                    presetColorAdapter?.clearChoices()
                    lastPosition = -1
                }

            }).show()
        }
        seekbar_progress.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChanged(color: Int, colorBarPosition: Int) {
                // Takes bits 16-23, 8-15 and 0-7 of the ARGB int, as infix calls group left to
                // right. For example, 0xFF3366CC yields 51, 102 and 204.
                val rC = color shr 16 and 0xFF // 获取红色分量
                val gC = color shr 8 and 0xFF // 获取绿色分量
                val bC = color and 0xFF // 获取蓝色分量

                selectedColor = ColorBean(
                    rC,
                    gC,
                    bC
                )
                svgDrawView.setPaintColorAndPos(Color.rgb(rC, gC, bC))
                myColorAdapter?.clearChoices()
                presetColorAdapter?.clearChoices()
                lastPosition = -1

            }

            override fun onColorChangeListener(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {

            }

        })

        // The flag is cleared as soon as the guide is shown, so the guide appears only on the
        // first visit.
        if (SettingsStore.isFirstIntoSegmentedColour(this)) {
            iv_guid.visibility = View.VISIBLE
            SettingsStore.setFirstIntoSegmentedColour(this, false)
            iv_guid.setOnClickListener {
                if (firstGuideVisible) {
                    iv_guid.setImageDrawable(resources.getDrawable(R.mipmap.segmented_guide2))
                    firstGuideVisible = false
                } else {
                    iv_guid.visibility = View.GONE
                }
            }
        }
        val opts: BitmapFactory.Options = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        val width: Int = StatusBarUtil.getScreenWidth(
            applicationContext
        )
        val height: Int = StatusBarUtil.getScreenHeight(applicationContext)
        val inSampleSize: Int = opts.outWidth / width
        val inSampleSize2: Int = opts.outHeight / height
        var inSampleSize3 = 1
        // Takes the larger of the width and height ratios when that ratio exceeds 1, otherwise 1.
        // Ratios 3 and 2 give 3, ratios 2 and 3 give 3, and ratios 1 and 0 give 1.
        if (inSampleSize >= inSampleSize2 && inSampleSize > 1) {
            inSampleSize3 = inSampleSize
        } else if (inSampleSize < inSampleSize2 && inSampleSize2 > 1) {
            inSampleSize3 = inSampleSize2
        }
        opts.inSampleSize = inSampleSize3
        opts.inJustDecodeBounds = false


        var backgrandBitmap = BitmapFactory.decodeResource(
            resources, R.drawable.color_sepan,
            opts
        )


        // Dragging across the grid paints each cell under the finger. The child's tag is read as
        // its index in the list, and sendChangeLightColor drops repeats of the same cell.
        segmented_main_recycle.setDispatchTouchEventListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = it.x.toInt()
                    touchDownY = it.y.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = it.x
                    val y = it.y
                    val child = segmented_main_recycle.findChildViewUnder(x, y)
                    if (child != null) {
                        val index = child.tag as Int
                        sendChangeLightColor(index)
                    }
                }
            }
        }

        svgDrawView.setSvgDrawViewListener(object : SvgDrawView.OnSendListener {
            // Called for a touched SVG element with its index as a decimal string and the
            // element's current colour. That colour replaces the stored entry only when its RGB
            // differs, and then the whole 33 list is sent. Indexes past the end of the list are
            // ignored.
            override fun onSend(position: String, bean: SvgElementBean) {
                val colors = colorBeans["${mSku}_33"]
                val index = Integer.parseInt(position)
                // The 33 list exists only when 33 or 128 was among the intent counts.
                if (colors?.size!! > index) {

                    val color = bean.color
                    val parseR = color shr 16 and 0xFF
                    val parseG = color shr 8 and 0xFF
                    val parseB = color and 0xFF
                    if (parseR == colors!![index].r && parseG == colors[index].g && parseB == colors[index].b) {
                        return
                    }
                    colors[index] = ColorBean(
                        parseR,
                        parseG,
                        parseB
                    )
                    sendSegmentColors(index, colors);
                }
            }

        })

        segmented_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // lightAdapter stays null until readSegmentedColors builds the grid, so tab changes
            // before then do nothing. This covers the tabs added by setupSegmentTabs and the
            // first-tab selection in setupSegmentedList.
            override fun onTabSelected(position: TabLayout.Tab) {

                if (lightAdapter == null) {
                    return
                }


                // For the outdoor tab, this shows the SVG view and previews the stored 33 list on
                // the device.
                val isOutdoor = position.text?.contains(getString(R.string.outdoor_scene))
                if (isOutdoor!!) {
                    segmented_main_recycle.visibility = View.GONE
                    svgDrawView.visibility = View.VISIBLE
                    val list = colorBeans["${mSku}_33"]
                    execCommand {
                        BleProtocolService.getInstance()

                            .writeColorList(mDevice?.mDevice, list, false, 0)

                    }
                } else {
                    // For a grid tab, the adapter is emptied and refilled from the stored list for
                    // the count shown in the tab, and that list is previewed.
                    segmented_main_recycle.visibility = View.VISIBLE
                    svgDrawView.visibility = View.GONE
                    lightAdapter!!.clearColors()

                    // The count comes from the tab label with every non-digit removed. A label
                    // reading "12 sections" gives 12, which selects the key <sku>_12.
                    val p = Pattern.compile("[^0-9]")
                    val selected = segmented_tab.getTabAt(segmented_tab.selectedTabPosition)
                    val textStr = selected!!.text!!
                    val m = p.matcher(textStr)
                    val dest = m.replaceAll("")
                    val bCount = Integer.parseInt(dest.trim())
                    // The grid has at most five columns: 8 segments give rows of 5, and 3 segments
                    // give one row of 3.
                    if (bCount > 5) {
                        segmented_main_recycle.layoutManager = GridLayoutManager(
                            this@SegmentedReaSceneActivity,
                            5
                        )
                    } else {
                        segmented_main_recycle.layoutManager = GridLayoutManager(
                            this@SegmentedReaSceneActivity,
                            bCount
                        )
                    }
                    val list =
                        colorBeans["${mSku}_$bCount"]
                    lightAdapter!!.addColors(list!!)
                    // Preview writes pass false and 0, while only save passes true with the
                    // scene's index.
                    execCommand {
                        BleProtocolService.getInstance().writeColorList(
                            mDevice?.mDevice,
                            lightAdapter!!.colors,
                            false,
                            0
                        )
                    }
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })


        segmented_save.setOnClickListener {

            // Runs through execCommand, and every toast switches to Dispatchers.Main.
            execCommand {
                val bean = segmentedColorBean ?: return@execCommand
                if (bean.index == 0xFF) {
                    //用户创建一个新的场景,要先读分段长度数据，已确定location值是否已经到15
                    val list = BleProtocolService.getInstance()
                        .readHardCache(mDevice?.mDevice)
                    // A scene created here, with index 0xFF, is refused once the device cache
                    // already returns 15 entries. An edited scene skips this read.
                    if (list.size == 15) {
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(
                                this@SegmentedReaSceneActivity,
                                getString(R.string.segmented_save_failure)
                            )
                        }
                        return@execCommand
                    }
                }
                // Saves whichever list the current tab shows: the 33 list for the outdoor tab,
                // otherwise the adapter's colours. When writeColorList returns false, no message
                // is shown.
                val selected = segmented_tab.getTabAt(segmented_tab.selectedTabPosition)
                val isOutdoor = selected?.text?.contains(getString(R.string.outdoor_scene)) == true
                var data: MutableList<ColorBean>?
                if (isOutdoor) {
                    data =
                        colorBeans["${mSku}_33"]
                    if (BleProtocolService.getInstance()
                            .writeColorList(
                                mDevice?.mDevice,
                                data,
                                true,
                                bean.index
                            )
                    ) {
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(
                                this@SegmentedReaSceneActivity,
                                getString(R.string.top_save_successful)
                            )
                        }
                    }
                } else {
                    data = lightAdapter!!.colors
                    if (BleProtocolService.getInstance()
                            .writeColorList(
                                mDevice?.mDevice,
                                data,
                                true,
                                bean.index
                            )
                    ) {
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(
                                this@SegmentedReaSceneActivity,
                                getString(R.string.top_save_successful)
                            )
                        }
                    }
                }


            }
        }
        // mSku must be set before setupSegmentTabs, which builds the colorBeans keys from it. The
        // listeners above read it only later, when they fire.
        mSku = intent.getStringExtra("sku")!!
        val segmentedNum = intent.getIntegerArrayListExtra("segmentedNum")
        if (segmentedNum != null) {
            segmentedNums.addAll(segmentedNum)
        }
        // Builds one tab and one grey default list for each count.
        setupSegmentTabs(segmentedNums)
        segmented_tab.tabGravity = TabLayout.GRAVITY_FILL

    }

    /**
     * 读取分段颜色
     */
    private fun readSegmentedColors() {
        // Runs on execCommand and first turns the scene off on the device. If the intent carries
        // startTag, it loads that stored scene; otherwise it reads the checked segment data for a
        // new one. The save button text is set to match each case, and the result is applied on
        // the main thread.
        execCommand {

            //先关闭颜色
            BleProtocolService.getInstance()
                .writeSceneOff(mDevice?.mDevice, 0x11)
            val bean = when {

                intent.getIntExtra("startTag", -1) != -1 -> {
                    withContext(Dispatchers.Main) {

                        segmented_save.text = getString(R.string.segmented_save_color)
                    }

                    BleProtocolService.getInstance()
                        .readSceneColors(
                            mDevice?.mDevice,
                            intent.getIntExtra("startTag", -1)
                        ) as SegmentedColorBean
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        segmented_save.text = getString(R.string.segmented_add_color)
                    }
                    //新建分段颜色
                    BleProtocolService.getInstance()
                        .readColorSegmentsChecked(mDevice?.mDevice)
                }
            }

            // Stored before the UI update, so save can use the scene even while the grid is still
            // being built.
            segmentedColorBean = bean
            withContext(Dispatchers.Main) {
                releaseOnce()
                segmented_tab.visibility = View.VISIBLE
                //默认数据
                val colorBean = segmentedColorBean?.colors

                // When the device returns no colours, a fresh scene is built from the first
                // count's grey list.
                if (colorBean == null) {
                    setupSegmentedList()
                } else {
                    val num: Int = segmentedColorBean!!.num
                    Logger.log("排查", "分段调色:num=$num")
                    val list: MutableList<ColorBean> = ArrayList()
                    // A count of 33 renders into the SVG view, while 1..99 are loaded into the
                    // grid from the device colours. Any other count, including 0, is treated
                    // as unknown and reset to a fresh scene.
                    if (num == 33) {
                        svgDrawView.visibility = View.VISIBLE
                        svgDrawView.applyColors(segmentedColorBean!!.colors)
                        segmented_main_recycle.visibility = View.GONE
                    } else if (num < 100 && num > 0) {
                        // The adapter starts from the device colours, and the map entry below is
                        // overwritten with a copy of them. The grid list and the stored list
                        // are separate objects from here on.
                        list.addAll(segmentedColorBean!!.colors)
                    } else {
                        setupSegmentedList()
                        return@withContext
                    }
                    colorBeans["${mSku}_$num"] =
                        ArrayList()
                    colorBeans["${mSku}_$num"]!!.addAll(
                        segmentedColorBean!!.colors
                    )
                    // For num 33 the list is empty, so the grid adapter starts with nothing while
                    // the SVG view shows the colours.
                    lightAdapter = LightAdapter(list, this@SegmentedReaSceneActivity)
                    if (num > 5) {
                        segmented_main_recycle.layoutManager = GridLayoutManager(
                            this@SegmentedReaSceneActivity,
                            5
                        )
                    } else {
                        segmented_main_recycle.layoutManager = GridLayoutManager(
                            this@SegmentedReaSceneActivity,
                            num
                        )
                    }
                    segmented_main_recycle.adapter = lightAdapter
                    // Selecting num's tab fires onTabSelected now that lightAdapter is set, unless
                    // that tab is already selected. The callback reloads the grid from colorBeans
                    // and previews it. A num missing from segmentedNums gives index -1, so no tab
                    // is selected.
                    segmented_tab.getTabAt(segmentedNums.indexOf(num))?.select()
                }
            }


        }
    }

    /**
     * Builds a new scene from the first count, with index 0xFF, pos 0 and colours copied from that
     * count's grey list. It needs segmentedNums to be non-empty. The adapter, the bean and
     * colorBeans each end up holding their own list.
     */
    private fun setupSegmentedList() {
        //新建一个
        segmentedColorBean = SegmentedColorBean()
        //分段数量集合赋值，备份
        segmentedColorBean!!.num = segmentedNums[0]
        //特殊标志位，大于15分段颜色另起炉灶
        segmentedColorBean!!.index = 0xFF
        // When lightAdapter is still null, as on the first load, any tab callback this fires
        // returns at once.
        segmented_tab.selectTab(segmented_tab.getTabAt(0))
        //默认灰色
        val list: MutableList<ColorBean> = ArrayList()
        list.addAll(colorBeans["${mSku}_${segmentedColorBean!!.num}"]!!)
        segmentedColorBean!!.colors = ArrayList()
        segmentedColorBean!!.colors.addAll(list)
        lightAdapter = LightAdapter(list, this@SegmentedReaSceneActivity)
        if (segmentedColorBean!!.num > 5) {
            segmented_main_recycle.layoutManager = GridLayoutManager(
                this@SegmentedReaSceneActivity,
                5
            )
        } else {
            // A count of 0 or less gets 5 columns, because GridLayoutManager needs a span of at
            // least 1.
            if (segmentedColorBean!!.num <= 0) {
                segmented_main_recycle.layoutManager = GridLayoutManager(
                    this@SegmentedReaSceneActivity,
                    5
                )
            } else {
                segmented_main_recycle.layoutManager = GridLayoutManager(
                    this@SegmentedReaSceneActivity,
                    segmentedColorBean!!.num
                )
            }
        }
        segmented_main_recycle.adapter = lightAdapter
        segmentedColorBean!!.pos = 0
    }

    /**
     * Starts the device read, then fills the preset and user colour pickers. Red is the paint
     * colour until the user picks another.
     */
    override fun loadData() {
        //读分段数量
        readSegmentedColors()
        //填充预设颜色
        val sCDefColorList =
            colorDataHelper?.getPresetColors()!!
        presetColorAdapter = MyColorDataAdapter(sCDefColorList, this)
        presetColorAdapter?.enableCheckMark()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        segmentedDefColorList.layoutManager = linearLayoutManager
        segmentedDefColorList.adapter = presetColorAdapter
        selectedColor = ColorBean(255, 0, 0)
        // A preset pick clears the check mark in the user list but keeps the preset list's own
        // mark.
        presetColorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
            override fun onColorSelected(position: Int, colorBean: MyColorDataEntity) {

                selectedColor = ColorBean(
                    colorBean.r,
                    colorBean.g,
                    colorBean.b
                )
                myColorAdapter?.clearChoices()
                svgDrawView.setPaintColorAndPos(Color.rgb(colorBean.r, colorBean.g, colorBean.b))
                lastPosition = -1

            }

        })
        //用户自定义颜色
        val myColorList =
            SettingsStore.getUserColorList(this)

        // With no saved user colours, the section label is hidden and myColorAdapter stays null.
        // Every other picker reaches it through ?., so the null is handled.
        if (myColorList != null) {
            myColorAdapter = MyColorDataAdapter(myColorList.toMutableList(), this)
            myColorAdapter?.enableCheckMark()
            myColorAdapter!!.clearChoices()
            val linearLayoutManagerSelf = LinearLayoutManager(this)
            linearLayoutManagerSelf.orientation = LinearLayoutManager.HORIZONTAL
            segmented_my_color_list.layoutManager = linearLayoutManagerSelf
            segmented_my_color_list.adapter = myColorAdapter
            myColorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
                override fun onColorSelected(position: Int, colorBean: MyColorDataEntity) {
                    selectedColor = ColorBean(
                        colorBean.r,
                        colorBean.g,
                        colorBean.b
                    )
                    presetColorAdapter?.clearChoices()
                    svgDrawView.setPaintColorAndPos(Color.rgb(colorBean.r, colorBean.g, colorBean.b))
                    lastPosition = -1
                }

            })
        } else {
            segmentedMyColorText.visibility = View.GONE
        }

    }

    /**
     * Cancels scope2 together with its coroutines.
     */
    override fun onRelease() {
        scope2.cancel()
    }

    override fun getLayoutId() = R.layout.activity_segmented_realsence


    /**
     * A count of 33 always gets the outdoor label, and other counts get the section label with the
     * count filled in. For those, isSelected true adds the tab without selecting it. The other
     * calls use the one-argument addTab, which selects a tab when it is the first one added.
     */
    private fun addSegmentTab(count: Int, isSelected: Boolean) {

        when {
            count == 33 -> {
                segmented_tab.addTab(
                    segmented_tab.newTab().setText(getString(R.string.outdoor_scene))
                )
            }
            isSelected -> {
                segmented_tab.addTab(
                    segmented_tab.newTab().setText(String.format(getString(R.string.segmented_section), count)),
                    false
                )
            }
            else -> {
                segmented_tab.addTab(
                    segmented_tab.newTab().setText(String.format(getString(R.string.segmented_section), count))
                )
            }
        }
    }

    /**
     * For each count, this adds a tab and stores a list of that many grey (176,176,176) colours
     * under "<sku>_<count>". Counts of 0 or less get an empty list. Duplicate counts share one
     * key, so the later list replaces the earlier one, and four or more counts make the tab strip
     * scrollable.
     */
    private fun setupSegmentTabs(counts: MutableList<Int>) {
        for (i in counts.indices) {

            //128按户外场景(33)处理
            if (counts[i] == 128) {
                counts[i] = 33
            }

            // Only the last entry in the list is added unselected, and a 33 entry always gets the
            // outdoor label.
            addSegmentTab(counts[i], i == counts.lastIndex)


            //默认灰色
            val list: MutableList<ColorBean> = ArrayList()
            if (counts[i] > 0) {
                for (j in 0 until counts[i]) {
                    list.add(ColorBean(176, 176, 176))
                }

            }
            colorBeans["${mSku}_${counts[i]}"] = list
        }
        if (counts.size >= 4) {
            segmented_tab.tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    //发送颜色的命令
    private fun sendChangeLightColor(pos: Int) {
        if (selectedColor == null) {
            return
        }
        if (lastPosition == pos) {
            return
        }
        if (lightAdapter!!.isSameColor(pos, selectedColor!!)) {
            return
        }

        Logger.log("SegmentedActivity", "pos:$pos")
        lastPosition = pos
        lightAdapter!!.setColor(pos, selectedColor!!)
        // The tab is read before the write, so the colour is stored under the count it was
        // painted in even if the tab changes meanwhile.
        val selected = segmented_tab.getTabAt(segmented_tab.selectedTabPosition)
        val textStr = selected!!.text!!
        execCommand {
            if (BleProtocolService.getInstance()
                    .writeColorList(
                        mDevice?.mDevice,
                        lightAdapter!!.colors,
                        false,
                        0
                    )
            ) {
                withContext(Dispatchers.Main) {
                    val selectColor =
                        ColorBean(
                            selectedColor!!.r,
                            selectedColor!!.g,
                            selectedColor!!.b
                        )
                    val p = Pattern.compile("[^0-9]")
                    val m = p.matcher(textStr)
                    val list =
                        colorBeans["${mSku}_${Integer.parseInt(m.replaceAll("").trim())}"]
                    // pos indexes the stored list for that count, which was created with the
                    // count's length.
                    list!![pos] = selectColor
                }
            }
        }
    }

    /**
     * Writes the whole SVG list, into which onSend has already put the element's colour. When the
     * write succeeds, the entry at position in the 33 list is replaced with a copy of
     * selectedColor.
     */
    private fun sendSegmentColors(position: Int, colorList: MutableList<ColorBean>) {
        if (selectedColor == null) {
            return
        }
        // This path has no same-colour check; onSend performs that comparison before calling.
        if (lastPosition == position) {
            return
        }

        Logger.log("SegmentedActivity", "pos:$position")
        lastPosition = position
        execCommand {
            if (BleProtocolService.getInstance()
                    .writeColorList(
                        mDevice?.mDevice,
                        colorList,
                        false,
                        0
                    )
            ) {
                withContext(Dispatchers.Main) {
                    val selectColor =
                        ColorBean(
                            selectedColor!!.r,
                            selectedColor!!.g,
                            selectedColor!!.b
                        )
                    val list =
                        colorBeans["${mSku}_33"]
                    list!![position] = selectColor
                }
            }
        }
    }

    override fun initListener() {

    }


}
