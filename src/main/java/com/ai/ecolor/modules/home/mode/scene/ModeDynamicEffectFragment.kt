/*
 * Shows a four-column grid of dynamic effects read from SettingsStore for the current device,
 * marking the item whose hardIndex equals the sub-mode of the current scene bean. Tapping an item
 * opens DynamicEffectActivity with the device, position and sku. Confirming an item writes that
 * effect over BLE, reads the base scene back and passes it to setSceneBean on the main dispatcher.
 * The list reloads when the fragment is unhidden and on every resume after the first. Updates for
 * scene 4, sub-scene 1 move the selection inside the adapter.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.DynamicEffectActivity
import com.ai.ecolor.modules.home.adapter.ModeDynamicAdapter
import com.ai.ecolor.protocol.bean.DynamicEffectBean
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.SettingsStore

class ModeDynamicEffectFragment : BaseSceneFragment() {
    private var dynamicEffectBean: DynamicEffectBean? = null
    private var adapter: ModeDynamicAdapter?= null
    /**
     * The adapter is given this same list in initView, so loadItems clears and refills it in
     * place; assigning a new list here would leave the adapter showing the old contents.
     */
    private var items: MutableList<DynamicEffectItemBean> = ArrayList()
     /**
      * Starts true and is cleared by the first onResume, so only later resumes reload the list.
      */
     private var skipNextResume = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_mode_dynamic_effect
    }

    override fun initView() {
        super.initView()
        // The adapter stays null when there is no context, which is why every later use goes
        // through a safe call.
        adapter = context?.let { ModeDynamicAdapter(items, it) }
        adapter?.onItemEdit(ModeDynamicAdapter.getMaxCount())
        adapter?.setListener(object : ModeDynamicAdapter.ItemActionListener {
            override fun onItemTapped(position: Int) {
              val intent =  Intent(requireContext(), DynamicEffectActivity::class.java)
                intent.putExtra("BDevice",device)
                intent.putExtra("mode",position)
                intent.putExtra("deviceSku",skuBean)
                startActivity(intent)
            }

            override fun onItemConfirmed(position: Int) {
                execCommand(true){
                    // The device is sent the item's hardIndex rather than its list position, so
                    // grid order and device effect numbers need not match.
                    BleProtocolService.getInstance().writeDynamicEffect(device?.mDevice!!,1,items[position].hardIndex)
                    val sceneBean = BleProtocolService.getInstance().readBaseScene(device?.mDevice, 0x00)
                    // Only a DynamicEffectBean reply updates the scene; replies of any other type
                    // are ignored.
                    if (sceneBean is DynamicEffectBean) {
                        withContext(Dispatchers.Main) {
                            setSceneBean(sceneBean)
                        }
                    }
                }
            }

        })
        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                val itemViewType = adapter?.getItemViewType(position)
                return if (itemViewType != null) {
                    // View type 1 takes all four columns as a full-width row; every other item,
                    // and every item while the adapter is null, takes one column, giving four per
                    // row.
                    if (itemViewType == 1) layoutManager.spanCount else 1
                } else {
                    1
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_dynamiceffect).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_dynamiceffect).adapter = adapter
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){

            loadItems()
        }
    }
    override fun onResume() {
        super.onResume()

        if (skipNextResume) {
            // 首次 onResume 时跳过加载
            skipNextResume = false
            return
        }

        loadItems()

    }
    override fun onPrepare() {

    }
    fun loadItems(){
        // Without a DynamicEffectBean scene, each hardIndex is compared against null below.
        dynamicEffectBean = sceneBean as? DynamicEffectBean
        items.clear()
        // If there is no activity, or the store returns null, the list stays empty and the grid is
        // cleared.
        activity?.let { SettingsStore.readDynamicEffectsWithOffset(it,device?.bleAdvName) }?.let { items.addAll(it) }
        items.forEach {
            // Example: a subMode of 3 marks only the items whose hardIndex is 3 and unmarks the
            // rest.
            it.isChoose = it.hardIndex== dynamicEffectBean?.subMode
        }
        adapter?.notifyDataSetChanged()
    }
    override fun onInvisible() {

    }

    override fun onVisible() {

    }

    override fun onSceneShow() {
    }

    override fun onSceneHide() {

    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
        if(mode.sceneId != null && mode.sceneId== 4){
            if(mode.subSceneId!= null && mode.subSceneId== 1.toByte()){

                // The third data byte is converted directly to an Int and passed to updateChoose.
                adapter?.updateChoose(mode.data[2].toInt())

            }
        }
    }
}
