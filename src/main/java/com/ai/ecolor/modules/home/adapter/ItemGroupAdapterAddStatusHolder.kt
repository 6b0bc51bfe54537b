/*
 * Binds one device row in a group-add status list: the name, an icon loaded with a sku-derived
 * drawable id, and indicators chosen from the device's status. Statuses 0 and 1 show the progress
 * bar, 2 and 3 show a success or reset icon, and 4 shows a version icon plus the lower-version
 * text. Tapping the row goes to onStatusClick, which uses the device and position kept by the last
 * bind and calls back into the owning GroupAddStatusAdapter.
 */
package com.ai.ecolor.modules.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ai.ecolor.R
import com.ai.ecolor.dialog.GroupLowerDeviceGuidDialog
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean

import java.util.Locale

import unnamed.GroupDeviceRetryListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import unnamed.ImageLoader
import unnamed.ImageScaleType
import unnamed.Logger

class ItemGroupAdapterAddStatusHolder(
    val adapter: GroupAddStatusAdapter,
    viewRoot: View,
    var listener: GroupDeviceRetryListener?, val context: Context,
) :
    BaseGroupAddDeviceStatusHolder(viewRoot) {

    /**
     * Last bound adapter position; used to refresh this row and to report retries.
     */
    private var position: Int = 0
    val rootLayout = viewRoot.findViewById<ConstraintLayout>(R.id.rl_root)
    val iconLight = viewRoot.findViewById<ImageView>(R.id.icon_light)
    val nameText = viewRoot.findViewById<TextView>(R.id.tv_Name)
    val progressBar = viewRoot.findViewById<ProgressBar>(R.id.pbConnecting)
    val selectIcon = viewRoot.findViewById<ImageView>(R.id.iv_select)
    var lowerVersionText = viewRoot.findViewById<TextView>(R.id.tvLowerVersion)

    /**
     * Null after binding a non-BGroupDeviceBean item, in which case onStatusClick does nothing.
     */
    var device: BGroupDeviceBean? = null
    override fun bind(
        itm: MultiItemEntity,
        position: Int
    ) {
        super.bind(itm, position)
        this@ItemGroupAdapterAddStatusHolder.position = position
        device = itm as? BGroupDeviceBean
        device?.let {
            nameText.text = it.name
            // A null sku or a missing drawable gives 0.
            val index = it.sku?.let { sku ->
                context.resources.getIdentifier(
                    sku.lowercase(Locale.getDefault()),
                    "drawable",
                    context.packageName
                )
            } ?: 0
            ImageLoader.load(
                context, iconLight, it.iconUrl,
                ImageScaleType.CENTERCROP, 0, index, index
            )
            // Any other status changes none of the three indicators, so they keep what the
            // previous bind set.
            when (it.status) {
                0, 1 -> {
                    progressBar.visibility = View.VISIBLE
                    selectIcon.visibility = View.INVISIBLE
                    lowerVersionText.visibility = View.GONE
                }
                2, 3 -> {
                    progressBar.visibility = View.INVISIBLE
                    selectIcon.visibility = View.VISIBLE
                    lowerVersionText.visibility = View.GONE
                    selectIcon.setImageResource(
                        if (it.status == 2) R.drawable.choiice_sucess else R.drawable.choice_reset
                    )
                }
                4 -> {
                    progressBar.visibility = View.INVISIBLE
                    selectIcon.visibility = View.VISIBLE
                    lowerVersionText.visibility = View.VISIBLE

                    selectIcon.setImageResource(R.drawable.question_version_lower)
                }
            }

            rootLayout.setOnClickListener {
                onStatusClick(this@ItemGroupAdapterAddStatusHolder, it)
            }
        }
    }

    companion object {
        fun onStatusClick(holder: ItemGroupAdapterAddStatusHolder, it: View) {
            holder.device?.also {
                Logger.log("tagg", "click  current State:${it.status}")
                // Only statuses 3 and 4 react; other taps are just logged.
                when (it.status) {
                    3 -> {
                        // Status goes back to 0 before notifyItemChanged, so the rebind shows the
                        // progress bar. Only then is the listener asked to retry with the same
                        // device and position.
                        holder.device?.status = 0
                        holder.adapter.notifyItemChanged(holder.position)
                        holder.listener?.onRetry(holder.device!!, holder.position)
                    }

                    4 -> {
                        // A new dialog is created on each tap of a status-4 row.
                        val dialog = GroupLowerDeviceGuidDialog(holder.context)
                        dialog.show()
                    }
                }
            }
        }
    }
}
