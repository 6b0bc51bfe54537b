/*
 * Lets the user pick a colour and paint the segments of a moon-shaped light, sending each change
 * to a BLE device and optionally saving the result. initView wires the listeners and builds one
 * tab per segment count from the intent. loadData then fills the colour palettes and starts
 * readSegmentedColors. When that device read finishes, it selects the last tab, which loads that
 * count's SVG through loadSegmentedSvg and then sends the view's colours with changeSegmented.
 * Every colour source (dialog, seek bar, both palettes) sets selectedColor, passes it to the moon
 * view and resets selectedPos. BLE calls run on MainScope in Dispatchers.IO, switch to Main for
 * UI, and are cancelled in onRelease.
 */
package com.ai.ecolor.modules.home

import android.graphics.BitmapFactory
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.modules.home.dialog.ColorBlockDialog
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.ai.ecolor.widget.ColorSeekBar
import com.ai.ecolor.widget.MoonLightView
import com.clj.fastble.data.BleDevice
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_moon_segmented.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.util.regex.Pattern
import unnamed.BleProtocolService
import unnamed.Logger
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.ToastUtil

class MoonSegmentedActivity : BaseActivity(){
    internal lateinit var mSku:String
    /**
     * Segment counts from the "segmentedNum" extra, kept in intent order; each one becomes a tab.
     */
    internal val segmentedNums=ArrayList<Int>()
    private var bleDevice: BleDevice?=null
    internal var selectedColor:ColorBean?=null
    /**
     * Keyed "<sku>_<count>". For example, sku "A" with count 4 gives "A_4", holding four grey
     * placeholders built in initSegmentedTabs; the entry is looked up when a tab is selected.
     */
    internal var colorBeans:HashMap<String,MutableList<ColorBean>> = HashMap()
    /**
     * Position of the last segment sent to the device; -1 means nothing has been sent since the
     * colour last changed, so the next tap on any segment is sent.
     */
    private var selectedPos=-1
    private var defaultColorAdapter:MyColorDataAdapter?=null
    private var myColorAdapter:MyColorDataAdapter?=null
    private val coroutineScope = MainScope()
    /**
     * Set by readSegmentedColors; it stays null if the read failed or the checked read returned
     * another type, and then the save button does nothing.
     */
    internal var mSegmentedColorBean: SegmentedColorBean?=null

    /**
     * True until the first tap on the guide image; that tap swaps in the second guide, and the
     * next tap hides it.
     */
    private var showGuide=true
    companion object{
        const val TAG="SegmentedActivity"
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_moon_segmented
    }

    override fun initView() {
        setTitleRes(R.string.segmented_title)

        // The first-run flag is cleared at once, so the guide is not shown again even if the user
        // leaves without tapping it.
        if(SettingsStore.isFirstIntoMoonSegmentedColour(this)){
            iv_guid.visibility=View.VISIBLE
            SettingsStore.setFirstIntoMoonSegmentedColour(this,false)
            iv_guid.setOnClickListener {
                if(showGuide){
                    iv_guid.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.moon_segmented_guide2))
                    showGuide=false
                }else{
                    iv_guid.visibility=View.GONE
                }
            }
        }
        // 获取这个图片的宽和高
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        val screenWidth=StatusBarUtil.getScreenWidth(this.applicationContext)
        val screenHeight=StatusBarUtil.getScreenHeight(this.applicationContext)
        val srcWidth=options.outWidth
        val srcHeight=options.outHeight
        var inSampleSize = 1

        val widthRate=srcWidth/screenWidth
        val heightRatio=srcHeight/screenHeight
        if (widthRate>=heightRatio && widthRate>1) {
            inSampleSize = widthRate
        }else if(widthRate<heightRatio && heightRatio>1){
            inSampleSize= heightRatio
        }
        options.inSampleSize = inSampleSize


        // 根据屏的大小和图片大小计算出缩放比例
        options.inJustDecodeBounds = false
        var bitmap = BitmapFactory.decodeResource(resources, R.drawable.color_sepan,options)

        // The moon view reports the tapped segment's position, which is forwarded to the device.
        moon_segmented_view.setMoonLightListener(object :MoonLightView.OnIndexSelectedListener{
            override fun onIndexSelected(position: Int) {
                sendChangeLightColor(position)

            }
        })
        mode_yanse_block.setOnClickListener {
            // mSku is read when the block is clicked; it is assigned near the end of initView, so
            // it is set before any click can happen.
            ColorBlockDialog(sku=mSku,context = this,listener = object : ColorBlockDialog.ColorBlockSelectListener{
                override fun onColorSelected(r: Int, g: Int, b: Int) {
                    selectedColor= ColorBean(r,g,b)
                    moon_segmented_view.setColorSnap(selectedColor!!)
                    myColorAdapter?.clearChoices()
                    defaultColorAdapter?.clearChoices()
                    selectedPos=-1
                }

            }).show()
        }

        moonSegmentedColorProgress.setOnColorChangeListener(object :ColorSeekBar.OnColorChangeListener{
            override fun onColorChangeListener(colorBarPosition: Int, alphaBarPosition: Int, color: Int) {

            }

            override fun onColorChanged(color: Int, colorBarPosition: Int) {
                // The colour int is split by bytes. For example, 0xFF336699 gives 0x33 from bits
                // 16–23 and 0x66 from bits 8–15 (named blue) and 0x99 from bits 0–7 (named green),
                // passed to ColorBean in that order.
                var red = color shr 16 and 0x000000FF
                val blue = color shr 8 and 0x000000FF
                val green = color and 0x000000FF
                selectedColor= ColorBean(red,blue,green)
                moon_segmented_view.setColorSnap(selectedColor!!)
                myColorAdapter?.clearChoices()
                defaultColorAdapter?.clearChoices()
                selectedPos=-1

            }



        })
        moon_segmented_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Every non-digit is removed from the selected tab's text, so "Section 4" becomes
                // 4. All digits in the text are joined together, and text with no digits makes
                // toInt throw.
                val pattern = Pattern.compile("[^0-9]")
                val matcher = pattern.matcher(moon_segmented_tab.getTabAt(moon_segmented_tab.selectedTabPosition)!!.text!!)
                val res = matcher.replaceAll("")
                var num=res.trim().toInt()
                // The size of the stored list picks the SVG asset: four placeholders give
                // "moon_4_light.svg". A missing key gives a null list, and the name becomes
                // "moon_null_light.svg".
                val mData=colorBeans["${mSku}_${num}"]
                showLoading("Loading...")
                loadSegmentedSvg(applicationContext.assets.open("moon_${mData?.size}_light.svg"),mData){
                    changeSegmented()
                }
            }
        })

        moon_segmented_save.setOnClickListener {
            coroutineScope.launch (Dispatchers.IO){
                // Without a bean from the device read, the save does nothing.
                val segmentedColorBean=mSegmentedColorBean ?: return@launch
                try{
                    // When the index is 255 and the hard cache read returns 15 entries, nothing is
                    // written; loading is hidden and the screen stays open.
                    if((segmentedColorBean.index==255)&&(BleProtocolService.getInstance().readHardCache(bleDevice).size==15)){
                        withContext(Dispatchers.Main){
                            hideLoading()
                        }
                    }else if(BleProtocolService.getInstance().writeColorList(bleDevice,
                            moon_segmented_view!!.getColorsReverse(),true,segmentedColorBean.index)){
                        withContext(Dispatchers.Main){
                            finish()
                        }

                    }
                }catch (e:NotConnectedException){
                    hideLoading()
                    // On disconnect, the device connection is closed before the toast is shown.
                    BleProtocolService.getInstance().close(bleDevice!!)
                    withContext(Dispatchers.Main){
                        ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_disconnect))
                    }

                }catch (e:ResponseTimeoutException){
                    hideLoading()
                    withContext(Dispatchers.Main){
                        ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_timout))
                    }
                }
            }
        }

        // This must run before initSegmentedTabs, because the colorBeans keys embed mSku; a
        // missing extra throws here.
        mSku=intent.getStringExtra("sku")!!

        // Without this extra no tabs exist, and the last-tab selection after the read finds
        // nothing, so no SVG loads.
        val dataSet=intent.getIntegerArrayListExtra("segmentedNum")
        if (dataSet != null) {
            segmentedNums.addAll(dataSet)
        }
        initSegmentedTabs(segmentedNums)

        moon_segmented_tab.tabGravity=TabLayout.GRAVITY_FILL

    }

    override fun loadData() {
        // The device read starts first and runs while the palettes are built; its completion later
        // selects a tab.
        readSegmentedColors()
        // Nine preset colours, with the first (red) checked to match the selectedColor set below.
        var defColorData= mutableListOf(
            MyColorDataEntity(255,0,0,true),
            MyColorDataEntity(253,0,231,false),
            MyColorDataEntity(198,255,0,false),
            MyColorDataEntity(0,255,0,false),
            MyColorDataEntity(0,255,255,false),
            MyColorDataEntity(0,0,255,false),
            MyColorDataEntity(128,0,255,false),
            MyColorDataEntity(255,1,126,false),
            MyColorDataEntity(0,0,0,false))
        defaultColorAdapter= MyColorDataAdapter(defColorData,this)
        defaultColorAdapter?.enableCheckMark()
        // Five columns lay the nine presets out as rows of 5 and 4.
        moon_segmentedDefColorList.layoutManager=GridLayoutManager(this,5)
        moon_segmentedDefColorList.adapter=defaultColorAdapter
        selectedColor= ColorBean(255,0,0)
        moon_segmented_view.setColorSnap(selectedColor!!)
        // Picking a preset clears any choice in the user list, so at most one swatch is
        // highlighted across both lists.
        defaultColorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener{
            override fun onColorSelected(position: Int, color: MyColorDataEntity) {
                selectedColor= ColorBean(color.r,color.g,color.b)
                moon_segmented_view.setColorSnap(selectedColor!!)
                myColorAdapter?.clearChoices()
                selectedPos=-1
            }

        })

        // With no saved user colours, the heading is hidden and myColorAdapter stays null, which
        // is why other code calls it with ?.
        val myColorDataSet=SettingsStore.getUserColorList(this)
        if (myColorDataSet != null) {
            myColorAdapter= MyColorDataAdapter(myColorDataSet.toMutableList(), this)
            myColorAdapter?.enableCheckMark()
            myColorAdapter!!.clearChoices()
            moon_segmented_my_color_list.layoutManager=GridLayoutManager(this,5)
            moon_segmented_my_color_list.adapter=myColorAdapter
            myColorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener{
                override fun onColorSelected(position: Int, color: MyColorDataEntity) {
                    selectedColor= ColorBean(color.r,color.g,color.b)
                    moon_segmented_view.setColorSnap(selectedColor!!)
                    defaultColorAdapter?.clearChoices()
                    selectedPos=-1
                }

            })
        }else{
            moon_segmentedMyColorText.visibility=View.GONE
        }

    }

    override fun onRelease() {
        // Cancelling the scope stops pending BLE coroutines together with their loading and toast
        // steps.
        coroutineScope.cancel()
    }

    private fun sendChangeLightColor(pos:Int){
        if(selectedColor==null){
            return
        }
        // Tapping the same segment twice in a row is not resent unless a colour change reset
        // selectedPos.
        if(selectedPos==pos){
            return
        }
        Logger.d(TAG,"pos:"+pos)
        selectedPos=pos
        coroutineScope.launch (Dispatchers.IO){
            try{
                // The whole colour list, in the order returned by getColorsReverse, is written,
                // not just the tapped segment. On success the view is redrawn on Main.
                if(BleProtocolService.getInstance().writeColorList(bleDevice,
                        moon_segmented_view!!.getColorsReverse(),false,0)){
                    withContext(Dispatchers.Main){
                        moon_segmented_view.invalidate()
                    }

                }
            }catch (e:NotConnectedException){
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice!!)
                withContext(Dispatchers.Main){
                    ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_disconnect))
                }
            }catch (e:ResponseTimeoutException){
                hideLoading()
                withContext(Dispatchers.Main){
                    ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_timout))
                }
            }

        }
    }

    private fun readSegmentedColors(){
        // bleDevice is assigned here, so it stays null until loadData runs.
        bleDevice=intent.getParcelableExtra("BleDevice")
        coroutineScope.launch(Dispatchers.IO){
            withContext(Dispatchers.Main){
                showLoading("Loading...")
            }
            try{
                // A scene-off write with 17 is sent before any colours are read.
                BleProtocolService.getInstance().writeSceneOff(bleDevice,17)
                // Without a startTag extra, the currently checked segments are read with a safe
                // cast. With one, that scene's colours are read with a hard cast, which throws if
                // another type comes back.
                if(intent.getIntExtra("startTag",-1)==-1){
                    withContext(Dispatchers.Main){
                        moon_segmented_save.visibility=View.VISIBLE
                    }
                    mSegmentedColorBean=BleProtocolService.getInstance().readColorSegmentsChecked(bleDevice) as? SegmentedColorBean
                }else{
                    withContext(Dispatchers.Main){
                        moon_segmented_save.visibility=View.VISIBLE
                    }
                    mSegmentedColorBean=BleProtocolService.getInstance().readSceneColors(bleDevice,intent.getIntExtra("startTag",-1)) as SegmentedColorBean
                }

                // 读取完成后选中最后一个分段，触发加载
                withContext(Dispatchers.Main){
                    hideLoading()
                    // All tabs were added unselected, so selecting the last one fires
                    // onTabSelected and starts the SVG load. With no tabs, getTabAt(-1) is null
                    // and nothing happens.
                    moon_segmented_tab.getTabAt(moon_segmented_tab.tabCount-1)?.select()
                }

            }catch (e:NotConnectedException){
                hideLoading()
                BleProtocolService.getInstance().close(bleDevice)
                withContext(Dispatchers.Main){
                    ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_disconnect))
                }
            }catch (e:ResponseTimeoutException){
                hideLoading()
                withContext(Dispatchers.Main){
                    ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_timout))
                }
            }
        }
    }

    /**
     * completed is optional and runs only after the parse and the Main-thread hideLoading.
     */
    internal fun loadSegmentedSvg(ins: InputStream, dataSet:List<ColorBean>?,completed:(suspend ()->Unit)?=null){
        coroutineScope.launch(Dispatchers.IO){
            // The parser gets this activity and the tab's colour list, or an empty list when none
            // is stored.
            ParseSvgCoroutine(ins, null, this@MoonSegmentedActivity, dataSet.orEmpty()).invoke()
            withContext(Dispatchers.Main){
                hideLoading()
            }
            // The completion runs in this IO coroutine, not on Main.
            completed?.invoke()
        }
    }

    /**
     * This is called as the tab-load completion. The write's boolean result is ignored, and BLE
     * failures are handled here with a hidden loader and a toast.
     */
    internal suspend fun changeSegmented(){
        try{
            BleProtocolService.getInstance().writeColorList(bleDevice,
                moon_segmented_view.getColorsReverse(),false,0)
        }catch (e:NotConnectedException){
            hideLoading()
            BleProtocolService.getInstance().close(bleDevice!!)
            withContext(Dispatchers.Main){
                ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_disconnect))
            }

        }catch (e:ResponseTimeoutException){
            hideLoading()
            withContext(Dispatchers.Main){
                ToastUtil.show(this@MoonSegmentedActivity,getString(R.string.tip_timout))
            }

        }
    }

    private fun initSegmentedTabs(numList:List<Int>){
        for(it in numList){
            // Every tab is added unselected: the listener is already attached and a tab's colour
            // list is stored only below; the read selects the last one.
            if(numList.last()==it){
                moon_segmented_tab.addTab(moon_segmented_tab.newTab().setText(getString(R.string.segmented_section).format(it)),false)
            }else{
                moon_segmented_tab.addTab(moon_segmented_tab.newTab().setText(getString(R.string.segmented_section).format(it)),false)
            }

            val colorList=ArrayList<ColorBean>()
            // Each count gets that many grey (176,176,176) placeholders: 3 gives three. A count of
            // 0 or less gives an empty list, and a repeated count overwrites the same key.
            if(it>0){
                var n=0
                do {
                    n++
                    colorList.add(ColorBean(176,176,176))
                }while (n<it)
            }
            colorBeans["${mSku}_${it}"]=colorList
        }

    }

    /**
     * Nothing is registered here; all listeners are set in initView.
     */
    override fun initListener() {
    }

}
