/*
 * Lets the user set per-segment colors on a segmented light over BLE and save them to the device.
 * initView builds one tab per segment count from the intent. Each tab is backed by a ColorGroup in
 * colorBeans, keyed by sku and count. It also wires the two GroupSegmentItemView halves, the merge
 * switch and the color pickers. loadData then starts the asynchronous read of the device's current
 * colors and fills the palettes. A color picked anywhere is held in selectedColor and applied when
 * a segment is touched; each touch and each seek stop writes the whole list at once through
 * BleProtocolService on the IO dispatcher, and the save button writes the same list with the save
 * flag set. All coroutines run in one MainScope that onRelease cancels.
 */
package com.ai.ecolor.modules.home

import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.modules.home.dialog.ColorBlockDialog
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.ai.ecolor.widget.ColorSeekBar
import com.ai.ecolor.widget.GroupSegmentItemView
import com.clj.fastble.data.BleDevice
import com.google.android.material.tabs.TabLayout
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.ColorGroup
import unnamed.Logger
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.StatusBarUtil

class CampSegmentedActivity : BaseActivity() {

    /**
     * The two palette adapters. Picking in one clears the choice in the other, so only one palette
     * shows a selection. myColorAdapter stays null when no user colors are stored, which is why
     * every call on it uses ?.
     */
    private var defaultColorAdapter: MyColorDataAdapter? = null
    private var myColorAdapter: MyColorDataAdapter? = null
    /**
     * Runs every BLE read and write in this screen. onRelease cancels it, which also cancels any
     * coroutine still running in it.
     */
    private val scope = MainScope()
    /**
     * Set from the "BleDevice" extra only when readSegmentedColors runs from loadData. Every write
     * and close call passes it to BleProtocolService.
     */
    internal var bleDevice: BleDevice? = null
    /**
     * The color applied to the next touched segment; selectSegment does nothing while it is null.
     * loadData starts it at (255, 0, 0), the same red as the first default palette entry.
     */
    internal var selectedColor: ColorBean? = null

    /**
     * One ColorGroup per segment count, keyed "<sku>_<count>"; for example, sku E5A02 with 12
     * segments gives "E5A02_12". buildSegmentTabs fills it, and lookups parse the count from a tab
     * caption.
     */
    internal var colorBeans = HashMap<String, ColorGroup>()
    internal val segmentedNums = ArrayList<Int>()
    /**
     * Index of the last segment painted, or -1 for none. selectSegment skips a repeat of the same
     * index, so a drag over one segment does not resend. Every color pick, tab change, merge
     * toggle and seek stop resets it so the same segment can be painted again.
     */
    private var selectedIndex = -1
    internal var mSegmentedColorBean: SegmentedColorBean? = null
    /**
     * The guide has two images. While this is true the first image is showing, so the first tap
     * swaps in the second and the next tap hides the view.
     */
    private var showGuide = true
    /**
     * Set from the "sku" extra in initView before buildSegmentTabs runs, because the colorBeans
     * keys include it. Reading it before that throws, as it is lateinit.
     */
    internal lateinit var mSku: String

    override fun initView() {
        setTitleRes(R.string.segmented_title)
        // The guide shows only on the first visit. The flag is cleared at once, so it stays hidden
        // next time even if the user leaves without tapping.
        if (SettingsStore.isFirstIntoSegmentedColour(this)) {
            findViewById<ImageView>(R.id.iv_guid).visibility = View.VISIBLE
            SettingsStore.setFirstIntoSegmentedColour(this, false)
            findViewById<ImageView>(R.id.iv_guid)
                .setOnClickListener { view -> onGuideClick(view) }
        }
        calculateInSampleSize()
        // Part A listener. With the merge switch on, a touch paints a segment and its mirror
        // segment; with the switch off, it paints only that segment.
        findViewById<GroupSegmentItemView>(R.id.campASegmented).setListener(object :
            GroupSegmentItemView.GroupSegmentListener {
            override fun onLightClick(pos: Int, color: ColorBean) {
            }

            override fun onTouchMove(pos: Int) {
                if (findViewById<SwitchCompat>(R.id.campMergeSwitch).isChecked) {
                    selectSegment(pos, true)
                } else {
                    selectSegment(pos, false)
                }
            }

            // The seek position 0..100 is split into two 0..255 values by integer division. For
            // example, pos 30 gives cw 178 and ww 76. When merged, the values are applied at index
            // 0 and at the middle index of each half; otherwise only at index 0.
            override fun onSeekStop(pos: Int) {
                val cw = ((100 - pos) * 255 / 100)
                val ww = pos * 255 / 100
                if (findViewById<SwitchCompat>(R.id.campMergeSwitch).isChecked) {
                    applyLightLevels(cw, ww, findViewById<SwitchCompat>(R.id.campMergeSwitch).isChecked)
                    applyMiddleLightLevels(cw, ww, findViewById<SwitchCompat>(R.id.campMergeSwitch).isChecked)
                    sendCwLight()
                } else {
                    applyLightLevels(cw, ww, findViewById<SwitchCompat>(R.id.campMergeSwitch).isChecked)
                    sendCwLight()
                }
                selectedIndex = -1
            }
        })
        // Part B listener. It always passes false for merge, so a touch paints one segment and its
        // seek stop sets only the middle-index values.
        findViewById<GroupSegmentItemView>(R.id.campBSegmented).setListener(object :
            GroupSegmentItemView.GroupSegmentListener {
            override fun onLightClick(pos: Int, color: ColorBean) {
            }

            override fun onTouchMove(pos: Int) {
                selectSegment(pos, false)
            }

            override fun onSeekStop(pos: Int) {
                val cw = ((100 - pos) * 255 / 100)
                val ww = pos * 255 / 100
                applyMiddleLightLevels(cw, ww, false)
                sendCwLight()
                selectedIndex = -1
            }
        })
        findViewById<SwitchCompat>(R.id.campMergeSwitch)
            .setOnCheckedChangeListener { compoundButton, merge ->
                onMergeChanged(
                    compoundButton,
                    merge
                )
            }

        findViewById<TabLayout>(R.id.campSegmentedTab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Switching tabs clears both halves, then rebinds the stored group for that segment
            // count. If no group exists the halves stay empty.
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedIndex = -1
                clearSegments()
                // Tab captions come from the segmented_section string, so every non-digit is
                // stripped to recover the segment count that keys colorBeans. For example, a
                // caption "12 segments" yields 12. A caption with no digits makes toInt throw.
                val p = Pattern.compile("[^0-9]")
                val segmentNumS = p.matcher(
                    findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(
                        findViewById<TabLayout>(R.id.campSegmentedTab).selectedTabPosition
                    )!!.text!!
                ).replaceAll("").trim()
                val segmentNum = segmentNumS.toInt()

                val group = colorBeans.get("${mSku}_${segmentNum}")
                if (group != null) {
                    applySegmentData(group)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        findViewById<ImageView>(R.id.mode_yanse_block)
            .setOnClickListener { view -> onColorBlockClick(view) }

        findViewById<ColorSeekBar>(R.id.campSegmentedColorProgress)
            .setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                override fun onColorChangeListener(position: Int, alpha: Int, color: Int) {
                }

                // Unpacks the RGB bytes of an ARGB int and drops the alpha byte. For example,
                // 0xFF3366CC gives r 51, g 102 and b 204.
                override fun onColorChanged(color: Int, position: Int) {
                    val r = color shr 16 and 0xff
                    val g = color shr 8 and 0xff
                    val b = color and 0xff
                    selectedColor = ColorBean(r, g, b)
                    myColorAdapter?.clearChoices()
                    defaultColorAdapter?.clearChoices()
                    selectedIndex = -1
                }
            })

        findViewById<Button>(R.id.campSegmentedSave)
            .setOnClickListener { view -> onSaveClick(view) }

        // Both extras are required: !! throws if "sku" or "segmentedNum" is missing.
        mSku = intent.getStringExtra("sku")!!
        // For sku E5A02 the merge switch, its tip and both seek bars are hidden, so only
        // per-segment painting is offered.
        if (mSku == "E5A02") {
            findViewById<SwitchCompat>(R.id.campMergeSwitch).visibility = View.GONE
            findViewById<TextView>(R.id.campMergeSwitchTip).visibility = View.GONE
            findViewById<GroupSegmentItemView>(R.id.campASegmented).setSeekBarVisible(false)
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).setSeekBarVisible(false)
        } else {
            findViewById<TextView>(R.id.campSegmentedTip).visibility = View.VISIBLE
            findViewById<SwitchCompat>(R.id.campMergeSwitch).visibility = View.VISIBLE
            findViewById<TextView>(R.id.campMergeSwitchTip).visibility = View.VISIBLE
        }

        // The tabs and groups are built only after mSku is set, since buildSegmentTabs uses it in
        // every colorBeans key.
        segmentedNums.addAll(intent.getIntegerArrayListExtra("segmentedNum")!!)
        buildSegmentTabs(segmentedNums)

        findViewById<TabLayout>(R.id.campSegmentedTab).tabGravity = TabLayout.GRAVITY_FILL
    }

    /**
     * Picks a sample size from the integer ratios of the bitmap bounds to the screen size. The
     * larger ratio wins when it is above 1; otherwise the size stays 1. For example, a width of
     * 2160 on a 1080-wide screen gives 2.
     */
    private fun calculateInSampleSize() {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val screenWidth = StatusBarUtil.getScreenWidth(applicationContext)
        val screenHeight = StatusBarUtil.getScreenHeight(applicationContext)
        val wRatio = options.outWidth / screenWidth
        val hRatio = options.outHeight / screenHeight
        //设置inSampleSize的值，减小内存
        options.inSampleSize = 1
        if (wRatio >= hRatio) {
            if (wRatio > 1) options.inSampleSize = wRatio
        } else {
            if (hRatio > 1) options.inSampleSize = hRatio
        }
        options.inJustDecodeBounds = false
        BitmapFactory.decodeResource(resources, R.drawable.color_sepan, options)
    }

    /**
     * Empties both halves. It runs on each tab change, before the new tab's group is bound.
     */
    private fun clearSegments() {
        findViewById<GroupSegmentItemView>(R.id.campASegmented).clearColorList()
        findViewById<GroupSegmentItemView>(R.id.campBSegmented).clearColorList()
    }

    /**
     * Restores both halves' colors. selectSegment calls it when a merged group leaves rollback.
     */
    private fun resetSegments() {
        findViewById<GroupSegmentItemView>(R.id.campASegmented).resetColors()
        findViewById<GroupSegmentItemView>(R.id.campBSegmented).resetColors()
    }

    /**
     * Part A's list is what every write sends as the segment colors.
     */
    internal fun getAColors(): List<ColorBean?>? {
        return findViewById<GroupSegmentItemView>(R.id.campASegmented).getColors()
    }

    /**
     * Returns four values in this order: A's first ww and cw, then B's middle ww and cw, where the
     * middle is size/2 (index 6 of 12). A null list or entry makes !! throw, so both halves must
     * be bound before any write.
     */
    internal val lightValues: List<Int>
        get() {
            val ints = mutableListOf<Int>()
            ints.add(findViewById<GroupSegmentItemView>(R.id.campASegmented)?.getColors()?.get(0)?.ww!!)
            ints.add(findViewById<GroupSegmentItemView>(R.id.campASegmented)?.getColors()?.get(0)?.cw!!)
            ints.add(
                findViewById<GroupSegmentItemView>(R.id.campBSegmented)
                    ?.getColors()?.get(findViewById<GroupSegmentItemView>(R.id.campBSegmented)?.getColors()!!.size / 2)?.ww!!
            )
            ints.add(
                findViewById<GroupSegmentItemView>(R.id.campBSegmented)
                    ?.getColors()?.get(findViewById<GroupSegmentItemView>(R.id.campBSegmented)?.getColors()!!.size / 2)?.cw!!
            )
            return ints
        }

    override fun initListener() {
        // nothing
    }

    override fun getLayoutId(): Int = R.layout.activity_camp_segmented

    /**
     * Shows loading and sends writeSceneOff. It then reads either the plain segment colors or the
     * scene colors for the given tag. The result goes to ReadSegmentedColorsUpdate on the main
     * thread.
     */
    private fun readSegmentedColors() {
        // bleDevice is null until loadData calls this method.
        bleDevice = intent.getParcelableExtra("BleDevice")
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoadingMessageCoroutine(this@CampSegmentedActivity)
            }
            try {
                BleProtocolService.getInstance().writeSceneOff(bleDevice, 17)
                // A startTag of -1, which is also the default when the extra is missing, selects
                // the plain segment read.
                if (intent.getIntExtra("startTag", -1) == -1) {
                    withContext(Dispatchers.Main) {
                        showAddColorButtonTextCoroutine(this@CampSegmentedActivity)
                    }
                    mSegmentedColorBean = BleProtocolService.getInstance().readColorSegments(bleDevice)
                    // onSaveClick checks this 238 value together with the size of readHardCache.
                    mSegmentedColorBean?.index = 238
                } else {
                    withContext(Dispatchers.Main) {
                        showSaveColorButtonTextCoroutine(this@CampSegmentedActivity)
                    }
                    // The cast throws ClassCastException if the read returns another type, and
                    // that exception is not caught here.
                    mSegmentedColorBean = BleProtocolService.getInstance().readSceneColorsWithWhite(
                        bleDevice,
                        intent.getIntExtra("startTag", -1)
                    ) as SegmentedColorBean
                }
                withContext(Dispatchers.Main){
                    ReadSegmentedColorsUpdate(this@CampSegmentedActivity).run()
                }

            } catch (e: NotConnectedException) {
                // On a lost connection the device link is closed before the tip is shown. A
                // timeout only hides loading and shows its tip.
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main) {
                    ReadSegmentedColorsDisconnectTip(this@CampSegmentedActivity).run()
                }
            } catch (e: ResponseTimeoutException) {
                hideLoading()
                withContext(Dispatchers.Main) {
                    ReadSegmentedColorsTimeoutTip(this@CampSegmentedActivity).run()
                }
            }
        }
    }

    /**
     * Sends A's colors and lightValues with the save flag false and index 0, the same preview
     * write that selectSegment uses. A false result ends quietly; a true result runs
     * SendCwLightTask on the main thread.
     */
    private fun sendCwLight() {
        scope.launch(Dispatchers.IO) {
            try {
                if (!BleProtocolService.getInstance().writeColorListWithIds(
                        bleDevice, getAColors(),
                        lightValues, false, 0
                    )
                ) {
                    return@launch
                } else {
                    withContext(Dispatchers.Main) {
                        SendCwLightTask(this@CampSegmentedActivity).run()
                    }
                }
            } catch (e: NotConnectedException) {
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main) {
                    SendCwLightDisconnectTip(this@CampSegmentedActivity).run()
                }
            } catch (e: ResponseTimeoutException) {
                hideLoading()
                withContext(Dispatchers.Main) {
                    showTimeoutTip(this@CampSegmentedActivity)
                }

            }
        }
    }

    /**
     * Cancelling the scope also cancels any read or write coroutine still running in it.
     */
    override fun onRelease() {

        scope.cancel()
    }

    /**
     * The device read starts first but runs asynchronously, so the palettes below are set up while
     * it is still pending.
     */
    override fun loadData() {
        readSegmentedColors()
        val dataList1 = mutableListOf<MyColorDataEntity>()
        // Only this first entry passes true as its last argument. selectedColor below starts at
        // the same red.
        dataList1.add(MyColorDataEntity(255, 0, 0, true))
        dataList1.add(MyColorDataEntity(253, 0, 231, false))
        dataList1.add(MyColorDataEntity(198, 255, 0, false))
        dataList1.add(MyColorDataEntity(0, 255, 0, false))
        dataList1.add(MyColorDataEntity(0, 255, 255, false))
        dataList1.add(MyColorDataEntity(0, 0, 255, false))
        dataList1.add(MyColorDataEntity(128, 0, 255, false))
        dataList1.add(MyColorDataEntity(255, 1, 126, false))
        dataList1.add(MyColorDataEntity(255, 255, 255, false))
        dataList1.add(MyColorDataEntity(0, 0, 0, false))
        defaultColorAdapter = MyColorDataAdapter(dataList1, this)
        findViewById<RecyclerView>(R.id.campSegmentedDefColorList).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.campSegmentedDefColorList).adapter =
            defaultColorAdapter

        selectedColor = ColorBean(255, 0, 0)

        defaultColorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
            override fun onColorSelected(pos: Int, item: MyColorDataEntity) {
                selectedColor = ColorBean(item.r, item.g, item.b)
                myColorAdapter?.clearChoices()
                selectedIndex = -1
            }
        })

        // A null list hides the "my colors" label and leaves myColorAdapter null.
        val userColorList: List<MyColorDataEntity>? = SettingsStore.getUserColorList(this)

        if (userColorList != null) {
            myColorAdapter = MyColorDataAdapter(userColorList.toMutableList(), this)
            myColorAdapter?.clearChoices()
            findViewById<RecyclerView>(R.id.campSegmentedMyColorList).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.campSegmentedMyColorList).adapter = myColorAdapter
            myColorAdapter?.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
                override fun onColorSelected(pos: Int, item: MyColorDataEntity) {
                    selectedColor = ColorBean(item.r, item.g, item.b)
                    defaultColorAdapter?.clearChoices()
                    selectedIndex = -1
                }
            })
        } else {
            findViewById<TextView>(R.id.campSegmentedMyColorText).visibility = View.GONE
        }
    }


    private fun onGuideClick(view: View) {
        if (showGuide) {
            findViewById<ImageView>(R.id.iv_guid).setImageDrawable(resources.getDrawable(R.mipmap.segmented_guide2))
            showGuide = false
        } else {
            findViewById<ImageView>(R.id.iv_guid).visibility = View.GONE
        }
    }

    /**
     * Sets rollback to the switch state on part A and on every tab's group. It then shows A alone
     * as the merged A+B part, or restores separate A and B. Each tab caption must parse to a count
     * that has a group in colorBeans, or !! throws.
     */
    private fun onMergeChanged(button: CompoundButton, merge: Boolean) {
        selectedIndex = -1
        findViewById<GroupSegmentItemView>(R.id.campASegmented).setRollback(merge)
        val p = Pattern.compile("[^0-9]")
        val tabCount = findViewById<TabLayout>(R.id.campSegmentedTab).tabCount
        if (tabCount > 0) {
            for (i in 0..tabCount - 1) {
                val segmentNumS =
                    p.matcher(findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(i)!!.text!!).replaceAll("").trim()
                val segmentNum = segmentNumS.toInt()
                val aColorGroup = colorBeans.get("${mSku}_${segmentNum}")
                aColorGroup!!.setRollback(merge)
            }
        }
        if (merge) {
            findViewById<GroupSegmentItemView>(R.id.campASegmented).setTitle(getString(R.string.part_a_and_b))
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).visibility = View.GONE
        } else {
            findViewById<GroupSegmentItemView>(R.id.campASegmented).setTitle(getString(R.string.part_a))
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).setTitle(getString(R.string.part_b))
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).setRollback(merge)
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).visibility = View.VISIBLE
        }
    }

    private fun onColorBlockClick(view: View) {
        ColorBlockDialog(mSku, this, object : ColorBlockDialog.ColorBlockSelectListener {
            override fun onColorSelected(r: Int, g: Int, b: Int) {
                selectedColor = ColorBean(r, g, b)
                myColorAdapter?.clearChoices()
                defaultColorAdapter?.clearChoices()
                selectedIndex = -1
            }
        }).show()
    }

    /**
     * Saves only after a read has set mSegmentedColorBean; otherwise the coroutine ends with no
     * message. If the bean's index is 238 and readHardCache returns 15 entries, the failure tip
     * shows and nothing is written. Otherwise the list is written with the save flag and the
     * bean's index, and the success tip shows only on a true result.
     */
    private fun onSaveClick(view: View) {
        scope.launch(Dispatchers.IO) {
            val segmentedColorBean = mSegmentedColorBean ?: return@launch
            try {
                if (segmentedColorBean.index == 238 && BleProtocolService.getInstance()
                        .readHardCache(bleDevice).size == 15
                ) {
                    withContext(Dispatchers.Main) {
                        showSaveFailureTipCoroutine(this@CampSegmentedActivity)
                    }
                } else {
                    if (BleProtocolService.getInstance().writeColorListWithIds(
                            bleDevice,
                            getAColors(),
                            lightValues, true, segmentedColorBean.index
                        )
                    ) {
                        withContext(Dispatchers.Main) {
                            showSaveSuccessTipCoroutine(this@CampSegmentedActivity)
                        }
                    }
                }
            } catch (e: NotConnectedException) {
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main) {
                    showSaveDisconnectTipCoroutine(this@CampSegmentedActivity)
                }

            } catch (e: ResponseTimeoutException) {
                hideLoading()
                withContext(Dispatchers.Main) {
                    showSaveTimeoutTipCoroutine(this@CampSegmentedActivity)
                }
            }
        }
    }

    /**
     * Applies the two values at index 0 of both halves, passing isMerge through to
     * applyLightValues.
     */
    private fun applyLightLevels(ww: Int, cw: Int, isMerge: Boolean) {
        findViewById<GroupSegmentItemView>(R.id.campASegmented).applyLightValues(
            0, cw, ww, isMerge
        )
        findViewById<GroupSegmentItemView>(R.id.campBSegmented).applyLightValues(
            0, cw, ww, isMerge
        )
    }

    /**
     * Each half uses its own size/2 as the index; for example, 12 colors gives 6. That is the same
     * index lightValues reads from part B.
     */
    private fun applyMiddleLightLevels(ww: Int, cw: Int, isMerge: Boolean) {
        val aColorSize = findViewById<GroupSegmentItemView>(R.id.campASegmented).getColorSize() / 2
        findViewById<GroupSegmentItemView>(R.id.campASegmented).applyLightValues(
            aColorSize, cw, ww, isMerge
        )
        val bColorSize = findViewById<GroupSegmentItemView>(R.id.campBSegmented).getColorSize() / 2
        findViewById<GroupSegmentItemView>(R.id.campBSegmented).applyLightValues(
            bColorSize, cw, ww, isMerge
        )
    }

    /**
     * Paints segment f with selectedColor, and in merge mode its mirror segment too. It then
     * writes the whole list to the device as a preview. In merge mode, a group still in rollback
     * is first taken out of rollback and both halves are reset.
     */
    private fun selectSegment(f: Int, isMerge: Boolean) {
        if (selectedColor == null) {
            return
        }
        if (selectedIndex == f) {
            return
        }
        Logger.d("SegmentedActivity", "pos:$f")
        selectedIndex = f
        if (isMerge) {
            val p = Pattern.compile("[^0-9]")
            val segmentNumS =
                p.matcher(
                    findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(
                        findViewById<TabLayout>(R.id.campSegmentedTab).selectedTabPosition
                    )!!.text!!
                ).replaceAll("")
                    .trim()
            val segmentNum = segmentNumS.toInt()
            val aColorGroup = colorBeans.get("${mSku}_${segmentNum}")
            // Rollback is checked on the selected tab's group. Once it is cleared, later touches
            // on that tab skip the reset.
            val isRollback = aColorGroup!!.isRollback()
            if (isRollback) {
                val aColorGroupMargin = colorBeans.get("${mSku}_${segmentNum}")
                aColorGroupMargin!!.setRollback(false)
                resetSegments()
            }
            findViewById<GroupSegmentItemView>(R.id.campASegmented).setRollback(false)
            applyColorAt(f, selectedColor!!, isMerge)
            // The mirror index counts from the far end: with 12 colors, f 2 maps to 9 and f 9 maps
            // to 2.
            val symmetryIndex = (getAColors()?.size!! - 1) - f
            applyColorAt(symmetryIndex, selectedColor!!, isMerge)
        } else {
            applyColorAt(f, selectedColor!!, isMerge)
        }

        // A true result runs SendChangeLightColorTask with f on the main thread. Disconnects and
        // timeouts are handled the same way as in sendCwLight.
        scope.launch(Dispatchers.IO) {
            try {
                if (BleProtocolService.getInstance().writeColorListWithIds(
                        bleDevice, getAColors(),
                        lightValues, false, 0
                    )
                ) {
                    withContext(Dispatchers.Main) {
                        SendChangeLightColorTask(this@CampSegmentedActivity, f).run()
                    }

                }
            } catch (e: NotConnectedException) {
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main) {
                    SendChangeLightColorDisconnectTip(this@CampSegmentedActivity).run()
                }

            } catch (e: ResponseTimeoutException) {
                hideLoading()
                withContext(Dispatchers.Main) {
                    SendChangeLightColorTimeoutTip(this@CampSegmentedActivity).run()
                }
            }
        }
    }

    /**
     * Both halves get the color at index f in either branch; only the order differs. A goes first
     * when f is below half of A's size, for example f 3 with 12 colors.
     */
    private fun applyColorAt(f: Int, color: ColorBean, isMerge: Boolean) {
        if (f < findViewById<GroupSegmentItemView>(R.id.campASegmented).getColorSize() / 2) {
            findViewById<GroupSegmentItemView>(R.id.campASegmented).updateColor(f, color)
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).updateColor(f, color)
        } else {
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).updateColor(f, color)
            findViewById<GroupSegmentItemView>(R.id.campASegmented).updateColor(f, color)
        }
    }

    /**
     * A binds from index 0 and B from half the group's size; for example, 14 colors gives 7. If
     * the group has no colors, B is left unbound.
     */
    internal fun applySegmentData(group: ColorGroup) {
        findViewById<GroupSegmentItemView>(R.id.campASegmented).bindColors(group, 0)
        if (group.getColors() != null) {
            val bindStart = group.getColors()!!.size / 2
            findViewById<GroupSegmentItemView>(R.id.campBSegmented).bindColors(group, bindStart)
        }
    }

    /**
     * Adds one tab per segment count, plus a ColorGroup holding that many (176, 176, 176) entries;
     * a count of 0 or less gives an empty group. addTab(tab) selects the first tab added, which
     * runs onTabSelected before that tab's group is put, so nothing is bound then. Entries equal
     * to the last value are added unselected, so a single-entry list selects no tab.
     */
    private fun buildSegmentTabs(list: List<Int>) {
        for (item in list) {
            if (list.last() == item) {
                findViewById<TabLayout>(R.id.campSegmentedTab).addTab(
                    findViewById<TabLayout>(R.id.campSegmentedTab).newTab()
                        .setText(String.format(getString(R.string.segmented_section), item)), false
                )
            } else {
                findViewById<TabLayout>(R.id.campSegmentedTab).addTab(
                    findViewById<TabLayout>(R.id.campSegmentedTab).newTab()
                        .setText(String.format(getString(R.string.segmented_section), item))
                )
            }
            val x = ArrayList<ColorBean>()
            if (item > 0) {
                for (i in 0 until item) {
                    x.add(ColorBean(176, 176, 176))
                }
            }
            val aColorGroup = ColorGroup()
            aColorGroup.setColors(x)
            colorBeans.put("${mSku}_${item}", aColorGroup)
        }
    }

    companion object
}
