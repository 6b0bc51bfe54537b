/*
 * Shows a received share entry for a device and sends it to that device over BLE when the user
 * taps the set button. The device and entry arrive as Intent extras written by start(), and
 * initView fills the icon and name views from the entry's mode. onShareSetClick runs the send on
 * an IO coroutine in a MainScope and switches to Main for each loading or toast call. onRelease
 * cancels that scope, so a send still running stops with the screen.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.share.bean.GetDiyShireDataEntity
import com.ai.ecolor.protocol.bean.ShareBean
import com.ai.ecolor.widget.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AudioEffectIds
import unnamed.BleProtocolService
import unnamed.NotConnectedException
import unnamed.ResUtils
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.ToastUtil

class ShareSetActivity : BaseActivity() {

    /**
     * Target device from the "BDevice" extra; when it is null, a null device is passed on to
     * shareScene.
     */
    private var device: BDevice? = null
    /**
     * Share entry from the "shareData" extra; its mode picks the views in initView, and its mode,
     * data and index feed the BLE send.
     */
    private var shareData: GetDiyShireDataEntity.DataBean? = null
    /**
     * Owns the send coroutine and is cancelled in onRelease.
     */
    private val scope: CoroutineScope = MainScope()

    override fun getLayoutId(): Int {
        return R.layout.activity_share_set
    }

    override fun initView() {
        device = intent.getParcelableExtra("BDevice")
        shareData = intent.getParcelableExtra("shareData")
        // With no entry or no mode, nothing is filled and the screen keeps its layout defaults.
        val mode = shareData?.mode ?: return
        when (mode) {
            // Only reveals the exchange views; icons and names stay as the layout set them.
            5 -> {
                showExchangeViews()
            }

            4 -> {
                // Diy data: both the set and the exchange side show the Diy effect
                findViewById<CircleImageView>(R.id.shareSetIcon)
                    .setImageDrawable(AudioEffectIds.getEffectDrawable(this, mode))
                findViewById<TextView>(R.id.shareSetName).text = "Diy"
                findViewById<CircleImageView>(R.id.shareExchangeIcon)
                    .setImageDrawable(AudioEffectIds.getEffectDrawable(this, mode))
                findViewById<TextView>(R.id.shareExchangeName).text = "Diy"
                showExchangeViews()
            }

            2 -> {
                // Scene mode
                val scene = SettingsStore.readScenesJson(this)?.find { it.hardIndex == shareData?.index }
                findViewById<CircleImageView>(R.id.shareSetIcon)
                    .setImageResource(ResUtils.getDrawableId(this, scene?.iconChooseId))
                findViewById<TextView>(R.id.shareSetName).text = getString(ResUtils.getStringId(this, scene?.nameResid))
            }

            else -> {
            }
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.shareSetBt).setOnClickListener { onShareSetClick() }
        // Collect and edit clicks are taken but do nothing.
        findViewById<ConstraintLayout>(R.id.shareSetCollect).setOnClickListener { }
        findViewById<ImageView>(R.id.shareExchangeEdit).setOnClickListener { }
    }

    override fun loadData() {
    }

    override fun onRelease() {
        scope.cancel()
    }

    /** Share Set -> Send */
    fun onShareSetClick() {
        // Runs on IO so the BLE call stays off the main thread, which is why every UI call below
        // is wrapped in withContext(Main).
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { showLoading("Loading...") }
            try {
                val shareBean = ShareBean()
                // The bean carries mode and data, while the entry's index goes to shareScene as
                // its own argument.
                shareBean.mode = shareData?.mode!!
                shareBean.data = shareData?.data
                shareData?.let {
                    BleProtocolService.getInstance().shareScene(
                        device?.mDevice,
                        shareBean,
                        it.index
                    )
                }
                // On success the loading view is hidden with no toast; only a timeout shows a
                // message.
                withContext(Dispatchers.Main) { hideLoading() }
            } catch (e: NotConnectedException) {
                // Like the other UI calls here, this hideLoading runs on Main.
                withContext(Dispatchers.Main) { hideLoading() }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    ToastUtil.show(this@ShareSetActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    /**
     * Used by modes 4 and 5: reveals the five exchange views and removes the collect row, so after
     * this call the two never show together.
     */
    fun showExchangeViews() {
        findViewById<ImageView>(R.id.shareExchangeTipIcon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.shareExchangeTipText).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.shareExchangeEdit).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.shareExchangeIcon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.shareExchangeName).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.shareSetCollect).visibility = View.GONE
    }

    companion object Launcher {
        /**
         * Writes both extras under the same keys that initView reads, so the keys must stay in
         * step.
         */
        fun start(context: Context, device: BDevice?, shareData: GetDiyShireDataEntity.DataBean) {
            context.startActivity(
                Intent(context, ShareSetActivity::class.java)
                    .putExtra("BDevice", device)
                    .putExtra("shareData", shareData)
            )
        }
    }
}
