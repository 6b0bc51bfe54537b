/*
 * Lets the user edit a doodle for a Bluetooth light device and send it to the device. It reads a
 * DoodleEntity from the intent, shows its mode, speed, background color, brightness and saved
 * paths on a DoodleColorView canvas, and sends mode, speed, clear and color commands inside
 * execCommand blocks. Apply and initialize both end by copying the canvas into one shared bitmap,
 * writing it as a JPEG on an IO thread, replacing the entity's old icon file, storing the title
 * and posting a DoodleBitmapChange event. The changed flag and the title text together decide
 * whether leaving asks for confirmation.
 */
package com.ai.ecolor.modules.home.doodle

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.BaseBleOperationActivity
import com.ai.ecolor.modules.home.dialog.ColorSelectedDialog
import com.ai.ecolor.modules.home.doodle.bean.DoodleBitmapChange
import com.ai.ecolor.net.bean.DoodleEntity
import com.ai.ecolor.protocol.bean.DoodleBean
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog
import com.ai.ecolor.widget.dialog.SimpleListDialog
import com.ai.feed.all.widget.customview.ClearEditText
import com.ai.feed.all.widget.customview.DoodleColorView
import com.ai.feed.all.widget.customview.DrawableTextView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.BleProtocolService
import unnamed.BitmapUtils
import unnamed.ColorCommands
import unnamed.DoodleFileStore
import unnamed.DoodleMode
import unnamed.Logger
import unnamed.SeekBarListenerAdapter
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.ViewColors
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 涂鸦页面
 */
class DoodleActivity : BaseBleOperationActivity() {

    /**
     * Taken from the "entity" extra; null when the extra is missing or is not a DoodleEntity.
     * Every use is null-safe, so the page still works without it, but the graffitiId is then
     * stored as -1 and written as "null" in icon file names.
     */
    private var doodleEntity: DoodleEntity? = null
    /**
     * Marks unsaved edits for onBackPressed. Brightness and background color changes set it, the
     * path listener sets it to isOdd, and apply and initialize clear it. Pen color, mode and speed
     * changes leave it unchanged.
     */
    private var changed: Boolean = false
    /**
     * The one DoodleMode whose selected flag is on; onModeClick clears the old flag before
     * replacing it.
     */
    private var currentMode: DoodleMode? = null

    /**
     * Created once, sized pt_260 by pt_200, and reused by every capture; both PixelCopy and the
     * drawToBitmap fallback write into it, and saveBitmapFile reads it.
     */
    private val saveBitmap by lazy { Bitmap.createBitmap(
            resources.getDimensionPixelSize(R.dimen.pt_260),
            resources.getDimensionPixelSize(R.dimen.pt_200),
            Bitmap.Config.RGB_565
    ) }

    /**
     * restoreEntityState needs doodleEntity, so the extra is read first; after that the tool and
     * history buttons are put into their starting state.
     */
    override fun initView() {
        super.initView()

        //获取上个页面传递过来的对象
        doodleEntity = intent.getSerializableExtra("entity") as? DoodleEntity

        setTitle(getString(R.string.title_doodle))
        //设置返回监听
        setBackListener(object : BaseActivity.BackListener {
            override fun onBack() {
                // Routes the title bar's back action through the overridden onBackPressed, so it
                // gets the same unsaved-changes check.
                onBackPressed() //会触发重写的onBackPressed
            }
        })

        //设置文档标题
        findViewById<ClearEditText>(R.id.etName).also {
            it.setText(doodleEntity?.title)
        }

        //回显后的处理
        restoreEntityState()

        // The pen starts selected, so onPenClick ignores taps until the eraser has been chosen.
        findViewById<ImageView>(R.id.ivPen).isSelected = true
        // Undo and redo stay disabled until the canvas reports a history through pathChanged.
        findViewById<ImageView>(R.id.ivBackLeft).isEnabled = false
        findViewById<ImageView>(R.id.ivBackRight).isEnabled = false

        findViewById<TextView>(R.id.tvApply).isSelected = true
    }

    // 回显处理
    private fun restoreEntityState() {
        //文档的模式 mode是号码，对应modeList
        val mode = doodleEntity?.doodleBean?.direction ?: 0

        //模式切换
        currentMode = modeList.firstOrNull { it.value == mode }
        // A direction outside 0 to 4 matches no mode, leaving currentMode null and the mode label
        // empty; for example, direction 2 selects the mode_up entry.
        currentMode?.selected = true
        findViewById<DrawableTextView>(R.id.dtMode).also {
            it.text = currentMode?.title
        }

        //速度
        findViewById<SeekBar>(R.id.sbSpeed).also {
            // A missing bean or speed restores the slider to 0.
            it.progress = doodleEntity?.doodleBean?.speed ?: 0
        }

        //背景颜色 找不到就用默认颜色，默认颜色找不到就用默认常量 color_70F7FF
        val bgColor = doodleEntity?.bgColor
            ?: doodleEntity?.defaultColor
            ?: resources.getColor(R.color.color_70F7FF)

        // The background color falls back from bgColor to defaultColor to color_70F7FF, so the
        // swatch always gets a value.
        ViewColors.setColor(findViewById(R.id.vBgColor), bgColor)

        //背景亮度
        findViewById<SeekBar>(R.id.sbBgLight).also {
            // Set before the canvas is colored, because callers read this progress to build
            // setColorAndAlpha's brightness argument.
            it.progress = doodleEntity?.doodleBean?.bgColorLight ?: 0
        }

        //涂鸦笔颜色
        val penColor = resources.getColor(R.color.color_FFD800)
        // The pen color is not restored from the entity; it is reset to color_FFD800 on every
        // restore, including after initialize.
        ViewColors.setColor(findViewById(R.id.vPenColor), penColor)
    }

    //初始化模式列表
    // mode是号码，对应modeList
    private val modeList: List<DoodleMode> by lazy {
        // Each value is the direction number restored from the bean and sent by encodeMode; the
        // order here is the order shown in the mode dialog.
        val list = ArrayList<DoodleMode>()
        list.add(DoodleMode(getString(R.string.mode_clockwise), 0, R.drawable.mode_clockwise))
        list.add(DoodleMode(getString(R.string.mode_anticlockwise), 1, R.drawable.mode_anticlockwise))
        list.add(DoodleMode(getString(R.string.mode_up), 2, R.drawable.mode_up))
        list.add(DoodleMode(getString(R.string.mode_down), 3, R.drawable.mode_down))
        list.add(DoodleMode(getString(R.string.mode_flicker), 4, R.drawable.mode_flicker))
        list
    }

    override fun initListener() {
        findViewById<DrawableTextView>(R.id.dtMode).setOnClickListener { onModeClick(it) }
        findViewById<ConstraintLayout>(R.id.clBg).setOnClickListener { onBgColorClick(it) }

        // Speed changes go straight to the device and do not mark the doodle changed.
        findViewById<SeekBar>(R.id.sbSpeed).setOnSeekBarChangeListener(SeekBarListenerAdapter {
            execCommand {
                BleProtocolService.getInstance().sendRequest(getDevice()?.mDevice, ColorCommands.encodeSpeed(it.progress))
            }
        })
        // Brightness is only redrawn on the canvas here; it reaches the device only when apply
        // sends encodeColors.
        findViewById<SeekBar>(R.id.sbBgLight).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                           fromUser: Boolean) {

                // fromUser is ignored, so a progress change made in code, such as
                // restoreEntityState after initialize, also marks the doodle changed.
                changed = true
                findViewById<DoodleColorView>(R.id.dcvCanvas).setColorAndAlpha(
                    ViewColors.getColor(findViewById(R.id.vBgColor)),
                    seekBar?.progress ?: 0,
                    ViewColors.getColor(findViewById(R.id.vPenColor))
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        findViewById<ImageView>(R.id.ivPen).setOnClickListener { onPenClick(it) }
        findViewById<View>(R.id.vPenColor).setOnClickListener { onPenColorClick(it) }
        findViewById<ImageView>(R.id.ivEraser).setOnClickListener { onEraserClick(it) }
        findViewById<ImageView>(R.id.ivBackLeft).setOnClickListener { onUndoClick(it) }
        findViewById<ImageView>(R.id.ivBackRight).setOnClickListener { onRedoClick(it) }
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener { onDeleteClick(it) }

        //路径监听
        findViewById<DoodleColorView>(R.id.dcvCanvas)
                //路径变化监听
                .ipathChangeListener = object : DoodleColorView.PathChangeListener{

                    /**
                     * @param historyPath 路径的整个集合
                     * @param mOffset  当前偏移量
                     */
                    override fun pathChanged(
                            historyPath: List<LinkedHashMap<Int, Int>>,
                        mOffset: Int,
                        isOdd: Boolean
                ) {
                    // With 3 paths and offset 2, undo is on and redo is off; with offset -1, undo
                    // is off and redo is on.
                    findViewById<ImageView>(R.id.ivBackLeft).isEnabled = historyPath.size > 0 && mOffset >= 0
                    findViewById<ImageView>(R.id.ivBackRight).isEnabled = mOffset < historyPath.size - 1
                    // The delete button's selected state records whether there is content, and
                    // onDeleteClick uses it as its guard.
                    findViewById<ImageView>(R.id.ivDelete).isSelected = findViewById<DoodleColorView>(R.id.dcvCanvas).hasContent()
                    // The canvas reports through isOdd whether the path history counts as changed.
                    changed = isOdd
                }
            }
        //设置路径
        findViewById<DoodleColorView>(R.id.dcvCanvas).also {
            // The listener is attached above this call, so any pathChanged raised while the saved
            // paths load already updates the buttons.
            it.setArrayData(doodleEntity?.doodleBean?.graffitiData)

            // Colors are pushed after the data, using the swatches and brightness that
            // restoreEntityState already set.
            it.setColorAndAlpha(
                ViewColors.getColor(findViewById(R.id.vBgColor)),
                findViewById<SeekBar>(R.id.sbBgLight).progress,
                ViewColors.getColor(findViewById(R.id.vPenColor))
            )
        }


        findViewById<TextView>(R.id.tvInitialize).setOnClickListener { onInitializeClick(it) }
        findViewById<TextView>(R.id.tvApply).setOnClickListener { onApplyClick(it) }
    }


    /**
     * The eraser and pen are mutually exclusive; a tap on the already selected tool does nothing.
     */
    private fun onEraserClick(view: View) {
        if (!view.isSelected) {
            view.isSelected = true

            findViewById<DoodleColorView>(R.id.dcvCanvas).setEraserMode(true)

            //涂鸦笔取消选择
            findViewById<ImageView>(R.id.ivPen).isSelected = false
        }
    }

    /**
     * The canvas updates the undo, redo and delete buttons through pathChanged.
     */
    private fun onUndoClick(@Suppress("UNUSED_PARAMETER") view: View) {
        findViewById<DoodleColorView>(R.id.dcvCanvas).undo()
    }


    private fun onRedoClick(@Suppress("UNUSED_PARAMETER") view: View) {
        findViewById<DoodleColorView>(R.id.dcvCanvas).redo()
    }


    /**
     * Asks for confirmation only when the canvas has content.
     */
    private fun onDeleteClick(view: View) {
        if (view.isSelected) {
            SimpleConfirmDialog(this@DoodleActivity,
                message = getString(R.string.canvas_delete),
                listener = object : CommonDialog.OnResultListener {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            findViewById<DoodleColorView>(R.id.dcvCanvas).clear()
                        }
                    }
                }).show()
        }
    }

    /**
     * On confirmation it clears the device, reads scene 0 back, rebuilds the page from it, then
     * captures the canvas.
     */
    private fun onInitializeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        //重置弹框
        SimpleConfirmDialog(this@DoodleActivity,
                message = getString(R.string.canvas_initialize),
                listener = object : CommonDialog.OnResultListener {
                    override fun onResult(result: Boolean) {

                        if (result) {
                            // Cleared before the reload, though restoreEntityState's slider change
                            // can set it again.
                            changed = false

                            execCommand {

                                //数据重置
                                val bleDevice = getDevice()
                                // Tells the device to reset its doodle data before the state is
                                // read back.
                                BleProtocolService.getInstance().sendRequest(bleDevice?.mDevice, ColorCommands.encodeClear())

                                withContext(Dispatchers.Main) {
                                }

                                //读取ble device 数据
                                val oordoodle = BleProtocolService.getInstance().readBaseScene(getDevice()?.mDevice,0)
                                withContext(Dispatchers.Main) {
                                    // Any other result leaves the page as it was, but the capture
                                    // below still runs.
                                    if(oordoodle is DoodleBean){
                                        findViewById<DoodleColorView>(R.id.dcvCanvas).clear()
                                        // The reset bean replaces the entity's bean, so
                                        // restoreEntityState and setArrayData read the device's
                                        // values.
                                        doodleEntity?.doodleBean = oordoodle

                                        restoreEntityState()
                                        findViewById<DoodleColorView>(R.id.dcvCanvas).also {
                                            it.setArrayData(doodleEntity?.doodleBean?.graffitiData)
                                            it.setColorAndAlpha(
                                                ViewColors.getColor(findViewById(R.id.vBgColor)),
                                                findViewById<SeekBar>(R.id.sbBgLight).progress,
                                                ViewColors.getColor(findViewById(R.id.vPenColor))
                                            )
                                        }

                                    }
                                }
                                //保存图片
                                Logger.debug("BaseActivity","start saveBitmap  1")
                                //等待500ms
                                delay(500)
                                Logger.debug("BaseActivity","start saveBitmap  2")
                                //此方法只能在主线程
                                withContext(Dispatchers.Main) {
                                    // PixelCopy must be started on the main thread; the 500 ms
                                    // delay above lets the reloaded canvas draw before it is
                                    // copied.
                                    captureScreen()
                                }
                            }
                        }
                    }
                })
                .show()
    }

    /**
     * Shows modeList; the choice is sent to the device before the page shows it.
     */
    private fun onModeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        SimpleListDialog<DoodleMode>(this,
                getString(R.string.animation_mode),
                modeList,
                listener = object : SimpleListDialog.ItemSelectListener<DoodleMode> {
                    override fun onItemSelected(dialog: CommonDialog,
                                                bean: DoodleMode) {

                        // The dialog is dismissed before the command runs, so it closes even if
                        // sending takes time.
                        dialog.dismiss()

                        execCommand {
                            val bleDevice = getDevice()
                            BleProtocolService.getInstance().sendRequest(bleDevice?.mDevice, ColorCommands.encodeMode(bean.value))

                            //此方法只能在主线程
                            withContext(Dispatchers.Main) {
                                // Swapped on the main thread after the send, so only the mode sent
                                // last shows as selected.
                                currentMode?.selected = false
                                currentMode = bean
                                findViewById<DrawableTextView>(R.id.dtMode).text = currentMode?.title
                            }
                        }


                    }
                })
                .show()

    }


    /**
     * Mirrors onEraserClick: selects the pen, switches the canvas out of eraser mode and deselects
     * the eraser.
     */
    private fun onPenClick(view: View) {
        if (!view.isSelected) {
            view.isSelected = true

            findViewById<DoodleColorView>(R.id.dcvCanvas).setEraserMode(false)
            
            findViewById<ImageView>(R.id.ivEraser).isSelected = false
        }
    }

    /**
     * Changes only the swatch and the canvas's drawing color; nothing is sent and changed is not
     * set.
     */
    private fun onPenColorClick(@Suppress("UNUSED_PARAMETER") view: View) {
        ColorSelectedDialog(this, object: ColorSelectedDialog.ColorPickListener{
            override fun onColorPicked(color: Int) {
                //选择颜色，设置颜色
                ViewColors.setColor(findViewById(R.id.vPenColor), color)

                //设置画笔颜色
                findViewById<DoodleColorView>(R.id.dcvCanvas).currentColor = color
            }
        })
                .show()
    }

    private fun onBgColorClick(@Suppress("UNUSED_PARAMETER") view: View) {
        ColorSelectedDialog(this, object: ColorSelectedDialog.ColorPickListener{
            override fun onColorPicked(color: Int) {
                // A new background color counts as an unsaved edit until apply sends it.
                changed = true
                //选择颜色
                ViewColors.setColor(findViewById(R.id.vBgColor), color)
                //设置背景颜色（画布的颜色）
                findViewById<DoodleColorView>(R.id.dcvCanvas).setColorAndAlpha(
                    ViewColors.getColor(findViewById(R.id.vBgColor)),
                    findViewById<SeekBar>(R.id.sbBgLight).progress,
                    ViewColors.getColor(findViewById(R.id.vPenColor))
                )
            }
        }).show()
    }

    /**
     * //点击保存
     */
    private fun onApplyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Cleared before sending, so a back press during the save leaves without the confirmation
        // dialog.
        changed = false
        
        execCommand {
            //发送涂鸦数据
            val bleDevice = getDevice()
            // Sends the background color, brightness and the canvas's current path data in one
            // encodeColors request.
            BleProtocolService.getInstance().sendRequest(bleDevice?.mDevice, ColorCommands.encodeColors(
                ViewColors.getColor(findViewById(R.id.vBgColor)),
                findViewById<SeekBar>(R.id.sbBgLight).progress,
                findViewById<DoodleColorView>(R.id.dcvCanvas).getCurrentArrayData()
            ))


            // The capture runs on the main thread after the request has been sent.
            withContext(Dispatchers.Main) {
                captureScreen()
            }
        }

    }


    /**
     * 保存图片
     */
    private fun captureScreen() {

        // PixelCopy from a window needs API 26; older devices draw the view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug("BaseActivity","开始截屏。。。。")
            // Copies the canvas's on-screen area from the window into saveBitmap and reports the
            // result on mainHandler, that is, the main thread.
            PixelCopy.request(
                // 将 PixelCopy用于要截屏的窗口
                this@DoodleActivity.window,
                // 定义要复制的窗口内容的源矩形
                findViewById<DoodleColorView>(R.id.dcvCanvas).getShowWindowRect(),
                // 定义保存截图的目标位图
                saveBitmap,
                { copyResult -> onPixelCopyFinished(copyResult) },
                // 回调在主线程上执行
                mainHandler
            )
        } else {
            // Below API 26 the canvas draws itself into the bitmap.
            saveCanvasImage()
        }
    }

    /**
     * Used both below API 26 and when PixelCopy fails; it renders the view into the same shared
     * bitmap before saving.
     */
    private fun saveCanvasImage() {
        //拿到挂载的view
        val dcvCanvas = findViewById<DoodleColorView>(R.id.dcvCanvas)

        //将画布内容渲染为位图
        dcvCanvas.drawToBitmap(saveBitmap)
        saveDoodle(saveBitmap)
    }

    /**
     * Lazily built on the main looper, so PixelCopy results arrive on the UI thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private fun onPixelCopyFinished(copyResult: Int) {
        // Any result other than SUCCESS falls back to drawing the view, so a save is still
        // attempted.
        if (copyResult == PixelCopy.SUCCESS) {
            saveDoodle(saveBitmap)
        } else {
            Logger.debug("BaseActivity","开始截屏绘制。。。。")

            saveCanvasImage()
        }

    }

    private fun saveDoodle(bitmap: Bitmap) {
        // Names are graffitiId, an underscore and the current millisecond time, for example
        // "3_<millis>", so each save gets a new file.
        val iconName = "${doodleEntity?.graffitiId}_${System.currentTimeMillis()}"
        val fileName = "$iconName.jpg"

        // The file is written on the RxJava IO scheduler and the result handled on the main
        // thread; an exception goes to logError and skips onSaveResult.
        Observable.fromCallable { saveBitmapFile(fileName) }
                //全局IO线程池
                .subscribeOn(Schedulers.io())
                //Android UI 向主线程发送数据
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onSaveResult(iconName, fileName, it) },
                    { logError(it) }
                )
    }

    /**
     * Runs on an IO thread. It writes saveBitmap, not a passed bitmap, to a file in the "doodle"
     * folder for this device's advertised name.
     */
    private fun saveBitmapFile(fileName: String): Boolean {
        //生成文件
        val file = DoodleFileStore.getFile(this, getDevice()?.bleAdvName, "doodle", fileName)

        //将bitmap写入文件
        val saveSuccess = BitmapUtils.save(saveBitmap, file)
        // The old icon is deleted and replaced only after the new file was written, so a failed
        // write keeps the previous icon.
        if (saveSuccess) {
            try {
                doodleEntity?.icon?.delete()
            } catch (e: Exception) {
                // A failed delete is only logged; the entity still points to the new file.
                Logger.error(e)
            }

            doodleEntity?.icon = file
        }

        // The result goes to onSaveResult, which acts only on true.
        return saveSuccess
    }

    //设置缓存
    private fun onSaveResult(iconName: String, fileName: String, result: Boolean) {
        // A failed write gives no message and stores nothing.
        if (result) {

            // The trimmed title is stored under the device name and graffitiId, with -1 when there
            // is no entity.
            SettingsStore.setDoodleTitle(getDevice()?.bleAdvName, doodleEntity?.graffitiId
                ?: -1, findViewById<ClearEditText>(R.id.etName).text.toString().trim())
            // Updating the entity's title makes onBackPressed treat the saved name as unchanged.
            doodleEntity?.also {
                it.title = findViewById<ClearEditText>(R.id.etName).text.toString().trim()
            }
            // Stores the icon name without its ".jpg" extension.
            SettingsStore.setDiTitle(getDevice()?.bleAdvName, doodleEntity?.graffitiId ?: -1, iconName)
            ToastUtil.show(this, getString(R.string.apply_sucess))

            //发送一个
            doodleEntity?.run {
                // Other screens get the id, title and full file name through EventBus; nothing is
                // posted without an entity.
                EventBus.getDefault().post(DoodleBitmapChange(graffitiId, findViewById<ClearEditText>(R.id.etName).text.toString().trim(), fileName))
            }
            Logger.debug("BaseActivity","结束截屏。。。。")
        }
    }


    /**
     * Errors from the save pipeline are logged only; the user is not told.
     */
    private fun logError(t: Throwable) {
        Logger.error(t)
    }

    /**
     * Inflated as the page layout.
     */
    override fun getLayoutId(): Int = R.layout.activity_doodle
    /**
     * Left empty; the page loads everything from the intent in initView.
     */
    override fun loadData() {
    }
    /**
     * Left empty; this page releases nothing of its own.
     */
    override fun onRelease() {
    }

    /**
     * Leaves without asking only when nothing is marked changed and the trimmed title equals the
     * entity's title; anything else shows the cancel dialog.
     */
    override fun onBackPressed() {
        if (!changed && findViewById<ClearEditText>(R.id.etName).text.toString().trim() == doodleEntity?.title) {
            super.onBackPressed()
            return
        }

        SimpleConfirmDialog(this@DoodleActivity,
            message = getString(R.string.canvas_cancel),
            listener = object : CommonDialog.OnResultListener {
                override fun onResult(result: Boolean) {
                    if (result) {
                        // Calls the superclass directly, because calling onBackPressed here would
                        // open this dialog again.
                        super@DoodleActivity.onBackPressed()
                    }
                }
            })
            .show()
    }

    /**
     * Entry point that packs the entity and device into the intent.
     */
    companion object {
        /**
         * 跳转逻辑
         * * doodleEntity 跳转条目
         */
        fun start(
            context: Context,
            doodleEntity: DoodleEntity,
            bleDevice: BDevice?
        ) {
            // DoodleEntity must be Serializable, because initView reads the "entity" extra with
            // getSerializableExtra; the keys here must match that read.
            context.startActivity(Intent(context, DoodleActivity::class.java)
                    .putExtra("entity", doodleEntity)
                    .putExtra("mDevice", bleDevice))
        }
    }
}
