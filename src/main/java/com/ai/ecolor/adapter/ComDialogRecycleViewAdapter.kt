/*
 * Backs a dialog list with two row layouts, a plain named row and a music/FM row, and tracks the
 * current choice through the isChoose flag on each entry of rvList. Callers can pick an entry by
 * id or by position, or step to the previous or next entry with wraparound. Every selection method
 * rewrites the flags on the whole list and then redraws all rows with notifyDataSetChanged. Row
 * clicks and the two stepping methods report the new choice through SelectListener, while
 * selectById and selectPosition only change the flags.
 */
package com.ai.ecolor.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.ComDialogRvEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import unnamed.AudioEffectIds
import unnamed.Logger

class ComDialogRecycleViewAdapter(context: Context?, var rvList: MutableList<ComDialogRvEntity>) : BaseMultiItemQuickAdapter<ComDialogRvEntity, BaseViewHolder>(
    rvList) {


    /**
     * Optional callback; when it is null, selection still updates the rows but no one is told.
     */
    var listener:SelectListener? = null

    /**
     * Maps each entity type constant to its layout, and convert branches on these same two types.
     */
    init {
        addItemType(ComDialogRvEntity.FIXED, R.layout.dialog_item_comrv)
        addItemType(ComDialogRvEntity.MUSICANDFM,R.layout.dialog_item_musicrv)
    }

    interface SelectListener {
        fun onItemClick(id:Int , name:String)

        fun onPreviousSelected(id: Int, name: String)

        fun onNextSelected(id: Int, name: String)

    }

    /**
     * Sets isChoose on every entry whose id matches and clears it on all others. Returns the index
     * of the last match, or -1 when no entry has this id, in which case nothing stays chosen.
     */
    fun selectById(id: Int):Int{
        var position:Int = -1
        rvList.forEachIndexed { index, data ->
            if (data.id == id){
                data.isChoose = true
                position = index
            }else{
                data.isChoose = false
            }
        }
        notifyDataSetChanged()
        return position
    }

    /**
     * Positions at or past the end are ignored, so the current choice is kept.
     */
    fun selectPosition(pos: Int) {
        if (pos >= rvList.size) {
            return
        }
        rvList.forEach {
            it.isChoose = false
        }
        rvList[pos].isChoose = true
        notifyDataSetChanged()
    }

    /**
     * Looks for the last entry with this id, then chooses the one before it and sends its id and
     * name to onPreviousSelected.
     */
    fun selectPrevious(id: Int) {
        var idIndex = -1
        rvList.forEachIndexed { index, data ->
            if (data.id == id) {
                idIndex = index
                Logger.a("排查", "idIndex=$idIndex id=$id")
            }
        }
        // Wraps from the first entry to the last one. With 3 entries and the id at index 0, index
        // 2 is chosen. With a single entry the index stays as found. An unknown id gives -2, so
        // nothing is chosen and the listener gets -1 and an empty name.
        if (rvList.size >= 2) {
            idIndex = if (idIndex == 0) rvList.size - 1 else idIndex - 1
        }
        Logger.a("排查", "转换后idIndex=$idIndex")
        var idValue = -1
        var nameValue:String = ""
        rvList.forEachIndexed { index, data ->
            if (index == idIndex) {
                idValue = data.id
                data.isChoose = true
                nameValue = rvList[idIndex].name
            } else {
                data.isChoose = false
            }
        }
        listener?.let {
            Logger.a("排查", "转换后Id=$idValue")
            it.onPreviousSelected(idValue,nameValue)
        }
        notifyDataSetChanged()
    }

    /**
     * Mirrors selectPrevious, moving forward and calling onNextSelected instead.
     */
    fun selectNext(id: Int) {
        var idIndex = -1
        rvList.forEachIndexed { index, data ->
            if (data.id == id) {
                idIndex = index
                Logger.a("排查", "idIndex=$idIndex id=$id")
            }
        }
        val size = rvList.size
        if (rvList.size >= 2) {
            // Wraps from the last entry to index 0. An unknown id gives -1, which becomes 0, so
            // with two or more entries the first entry is chosen.
            idIndex = if (idIndex == rvList.size - 1) 0 else idIndex + 1
        }
        Logger.a("排查", "转换后idIndex=$idIndex")
        var idValue = -1
        var nameValue:String = ""
        rvList.forEachIndexed { index, data ->
            if (index == idIndex) {
                idValue = data.id
                data.isChoose = true
                nameValue = rvList[idIndex].name
            } else {
                data.isChoose = false
            }
        }
        listener?.let {
            Logger.a("排查", "转换后Id=$idValue")
            it.onNextSelected(idValue,nameValue)
        }
        notifyDataSetChanged()

    }


    /**
     * Binds a row according to its view type and marks the chosen entry with the iv_slect icon.
     */
    override fun convert(holder: BaseViewHolder, item: ComDialogRvEntity) {
        if (holder.itemViewType == ComDialogRvEntity.FIXED){
            val tvSelect = holder.getView<TextView>(R.id.tv_name)
            val ivSelect = holder.getView<ImageView>(R.id.iv_slect)
            val clRoot  = holder.getView<ConstraintLayout>(R.id.cl_root)
            tvSelect.text = item.name
            ivSelect.visibility = if (item.isChoose)View.VISIBLE else View.GONE

            // The position is read when the row is clicked, so the flags are updated before the
            // listener is called.
            clRoot.setOnClickListener {
                selectPosition(holder.position)
                listener?.onItemClick(id = item.id, name = item.name)
            }
        }else if (holder.itemViewType == ComDialogRvEntity.MUSICANDFM){
            val tvNoplay = holder.getView<TextView>(R.id.tv_noplay)
            val tvSelect = holder.getView<TextView>(R.id.tv_name)
            val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
            val ivSelect = holder.getView<ImageView>(R.id.iv_slect)

            // An entry with id 0 shows only the tv_noplay label and its check mark, with no name
            // and no icon.
            if (item.id == 0){
                tvNoplay.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                ivIcon.visibility = View.GONE
                ivSelect.visibility = if (item.isChoose)View.VISIBLE else View.GONE

            }else{
                tvNoplay.visibility = View.GONE
                tvSelect.visibility = View.VISIBLE
                ivIcon.visibility = View.VISIBLE
                tvSelect.text = item.name
                // The chosen entry's name is shown in blue, and every other name in gray.
                tvSelect.setTextColor(if (item.isChoose) Color.BLUE else Color.parseColor("#737373"))
                ivSelect.visibility = if (item.isChoose)View.VISIBLE else View.GONE
            }
            // Entries whose id equals AudioEffectIds.invalidMode get the FM icon, and all other
            // ids get the music icon.
            if (item.id == AudioEffectIds.invalidMode){
                //  FM模式
                ivIcon.setImageDrawable(this.context.getDrawable(R.drawable.fm))
            }else{
                //  音乐模式
                ivIcon.setImageDrawable(this.context.getDrawable(R.drawable.music))
            }

            val clRoot  = holder.getView<ConstraintLayout>(R.id.cl_root)
            clRoot.setOnClickListener {
                selectPosition(holder.position)
                listener?.onItemClick(id = item.id, name = item.name)
            }

        }

    }
}
