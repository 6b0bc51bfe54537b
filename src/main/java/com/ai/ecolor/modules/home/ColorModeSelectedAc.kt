/*
 * Builds one flat list for ChooseAdapter: a title row, the user's colours, eight built-in colours,
 * then scene, doodle and dynamic-effect sections, each with its own header. Entries already on the
 * lamp start chosen. The adapter enforces the MODE_SIZE cap and reports a full choice through
 * onLimitReached. confirm asks the adapter to sort the chosen entries into colour and scene
 * indexes and returns them. Title, SceneItem and EffectItem all extend Entry, which keeps the
 * chosen flag and the hard index used to start an entry on the lamp.
 */
package com.ai.ecolor.modules.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.adapter.ChooseAdapter
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.DoodleEntity
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean
import com.ai.ecolor.protocol.bean.Scenes
import unnamed.AudioEffectIds
import unnamed.BleProtocolService
import unnamed.ColorItem
import unnamed.ColorItemHolder
import unnamed.DoodleLoader
import unnamed.ResUtils
import unnamed.SettingsStore
import unnamed.ToastUtil

/**
 * My colours' "+": picks what to store on the lamp. Single colours are reported by their index (the
 * user's colours by position, the eight built-in ones as 20..27, as MycolorAc numbers them), scenes,
 * doodles and dynamic effects by their hard index (128 and up). Entries already on the lamp arrive in
 * "all_scenes_id" and start chosen; "MODE_SIZE" caps the choice. Confirm returns "selected_color_id"
 * and "selected_scene_id".
 */
class ColorModeSelectedAc : BaseActivity() {
    private val items = mutableListOf<ColorItem>()
    private var adapter: ChooseAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_color_mode_selected

    override fun initView() {
        setTitleRes(R.string.my_color_add)
    }

    override fun initListener() {
        findViewById<Button>(R.id.btnModeSelectedConfirm).setOnClickListener { confirm() }
    }

    override fun loadData() {
        val device = intent.getParcelableExtra<BDevice>("BDevice")
        // Without a SKU no modes are known, so the doodle and effect sections are left out.
        val modes = intent.getParcelableExtra<DeviceSkuEntity.ProductBean.SkuListBean>("deviceSku")?.modes ?: emptyList<Int>()
        val stored = intent.getIntegerArrayListExtra("all_scenes_id") ?: arrayListOf()
        items += Title(getString(R.string.title_color))
        // Each user colour gets its list position as its index and starts unchosen, whatever was
        // stored with it.
        SettingsStore.getUserColorList(this)?.forEachIndexed { i, c -> items += c.apply { index = i; isChoose = false } }
        // The eight RGB triples are numbered by position: the first is 20 and the last is 27.
        listOf(intArrayOf(255, 0, 0), intArrayOf(253, 0, 231), intArrayOf(198, 255, 0), intArrayOf(0, 255, 0),
            intArrayOf(0, 255, 255), intArrayOf(0, 0, 255), intArrayOf(128, 0, 255), intArrayOf(255, 1, 126))
            .forEachIndexed { i, c -> items += MyColorDataEntity(c[0], c[1], c[2], false, 20 + i) }
        section(R.string.title_scene, SettingsStore.getScenes(this, 128).map { SceneItem(it) })
        // Mode 6 adds the doodle section and mode 5 adds the dynamic effects; DoodleLoader fills
        // the list passed to it.
        if (modes.contains(6)) {
            val doodles = mutableListOf<DoodleEntity>()
            DoodleLoader.load(this, device?.bleAdvName, doodles)
            section(R.string.title_doodle, doodles)
        }
        if (modes.contains(5)) {
            section(R.string.title_dynamic_effect,
                SettingsStore.readDynamicEffectsWithOffset(this, device?.bleAdvName, 208).map { EffectItem(it) })
        }
        // Only entries with a hard index of 128 or more take their chosen state from
        // all_scenes_id; an entry with no hard index counts as 0 and keeps the state set above.
        items.filter { !it.isTitle() && (it.getHardIndex() ?: 0) >= 128 }
            .forEach { it.setIsChoose(stored.contains(it.getHardIndex())) }
        // 15 is the cap when the caller gives no MODE_SIZE; an empty SKU is passed when there is
        // no device.
        adapter = ChooseAdapter(this, items, intent.getIntExtra("MODE_SIZE", 15), device?.sku ?: "").also {
            it.setListener(object : ChooseAdapter.SelectionListener {
                override fun onItemChosen(position: Int) {}
                override fun onLimitReached() = ToastUtil.show(this@ColorModeSelectedAc, R.string.my_color_full)
            })
            it.setupRecyclerView(findViewById<RecyclerView>(R.id.rvModeSelected))
        }
    }

    private fun section(title: Int, entries: List<ColorItem>) {
        // An empty section adds no header either.
        if (entries.isEmpty()) return
        items += Title(getString(title))
        items += entries
    }

    private fun confirm() {
        val colorIds = ArrayList<Int>()
        val sceneIds = ArrayList<Int>()
        // Without an adapter both lists stay empty, and the empty choice is still returned as
        // RESULT_OK.
        adapter?.collectChosenIndexes(colorIds, sceneIds)
        setResult(Activity.RESULT_OK, Intent().putIntegerArrayListExtra("selected_color_id", colorIds)
            .putIntegerArrayListExtra("selected_scene_id", sceneIds))
        finish()
    }

    override fun onRelease() {
    }

    /** A section header of the grid. */
    private class Title(private val title: String) : Entry(0) {
        /**
         * A hard index of 0 keeps titles out of the preselection in loadData.
         */
        override fun text(context: Context?, sku: String): String = title
        override fun isTitle(): Boolean = true
    }

    private class SceneItem(private val scene: Scenes) : Entry(scene.hardIndex) {
        override fun onBindViewHolder(context: Context, modeHolder: ColorItemHolder) {
            modeHolder.modeIcon.setImageResource(ResUtils.getDrawableId(context, scene.iconChooseId))
        }

        /**
         * The scene name is a string resource looked up by name; 0 (not found) or a null context
         * gives an empty string.
         */
        override fun text(context: Context?, sku: String): String =
            context?.let { c -> ResUtils.getStringId(c, scene.nameResid).takeIf { it != 0 }?.let { c.getString(it) } } ?: ""
    }

    private class EffectItem(private val effect: DynamicEffectItemBean) : Entry(effect.hardIndex) {
        override fun onBindViewHolder(context: Context, modeHolder: ColorItemHolder) {
            modeHolder.modeIcon.setImageDrawable(AudioEffectIds.getEffectDrawable(context, effect.currentMode))
        }

        override fun text(context: Context?, sku: String): String = effect.nameResid ?: ""
    }

    /** An entry stored on the lamp under [hardIndex]: choosing it is local, applying it starts it there. */
    private abstract class Entry(private val hardIndex: Int) : ColorItem {
        private var chosen = false
        override fun getHardIndex(): Int = hardIndex
        override fun onBindViewHolder(context: Context, modeHolder: ColorItemHolder) {}
        override fun getChoose(): Boolean = chosen
        override fun setIsChoose(isChoose: Boolean) {
            chosen = isChoose
        }
        override fun isTitle(): Boolean = false
        /**
         * Applying an entry starts it on the lamp by its hard index; a null device is passed on as
         * null.
         */
        override fun updateIndexHardware(device: BDevice?): Boolean =
            BleProtocolService.getInstance().startSceneAsync(hardIndex, device?.getmDevice())
    }
}
