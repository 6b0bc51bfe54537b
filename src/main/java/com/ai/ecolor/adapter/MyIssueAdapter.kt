/*
 * Lists the user's submitted issues, each with its title, submit time, a status icon, a "new" dot
 * and a nested 4-column grid of its photos. The grid adapter is created the first time a row view
 * is bound and is then refilled on each rebind. Tapping a photo opens ImagePreviewDialog, and
 * tapping the row calls IssueClickListener with the entity.
 */
package com.ai.ecolor.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.MyIssueEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import unnamed.ImagePreviewDialog
import unnamed.DateUtils

class MyIssueAdapter(private val mContext: Context, issueList: MutableList<MyIssueEntity>, layout: Int) : BaseQuickAdapter<MyIssueEntity, BaseViewHolder>(
    layout,issueList) {

    var listener: IssueClickListener? = null

    public interface IssueClickListener{
        fun onIssueClick(entity:MyIssueEntity)
    }

    override fun convert(holder: BaseViewHolder, item: MyIssueEntity) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvCommitTime = holder.getView<TextView>(R.id.tv_committime)
        val rvRecyclerView = holder.getView<RecyclerView>(R.id.rv)
        val ctRoot = holder.getView<ConstraintLayout>(R.id.ct_root)
        val viewNew = holder.getView<View>(R.id.view_new)
        val ivProgress = holder.getView<ImageView>(R.id.iv_progress)

        // Recycled row views keep their layout manager and adapter, so they are only set when
        // missing.
        if (rvRecyclerView.layoutManager == null) {
            rvRecyclerView.layoutManager = GridLayoutManager(mContext, 4)
        }
        if (rvRecyclerView.adapter == null) {
            // The photos are copied into a new list because the grid adapter then owns and mutates
            // this list on later rebinds.
            val imageStringList = mutableListOf<String>()
            imageStringList.addAll(item.photo_ulr)
            // Passing showClose false hides the close icons, which is why onPhotoDelete is left
            // empty.
            val imageLatticeAdapter = ImageLatticeAdapter(mContext, imageStringList, false)
            imageLatticeAdapter.setSPhotoListener(object : ImageLatticeAdapter.PhotoListener{
                override fun onPhotoClick(position: Int, photoString: String) {
                    ImagePreviewDialog(mContext,photoString).show()
                }

                override fun onPhotoDelete(position: Int, photoString: String) {
                }

            })

            rvRecyclerView.adapter = imageLatticeAdapter
        } else {
            // On a recycled row, the grid's own list is refilled in place with this item's photos
            // before the redraw.
            val imageLatticeAdapter = rvRecyclerView.adapter as ImageLatticeAdapter?
            imageLatticeAdapter?.getData()?.clear()
            imageLatticeAdapter?.getData()?.addAll(item.photo_ulr)
            imageLatticeAdapter?.notifyDataSetChanged()
        }

        tvTitle.text = item.title
        tvCommitTime.text = DateUtils.format(item.create_time, "yyyy-MM-dd HH:mm")
        ctRoot.setOnClickListener {
            listener?.onIssueClick(item)
        }

        ivProgress.visibility = View.VISIBLE

        // A status of 2 or higher shows the settled icon, and lower values show the in-process
        // icon.
        if (item.status >= 2){
            //  处理完成
            ivProgress.setImageDrawable(context.getResources().getDrawable(R.drawable.settled))
        }else{
            //  处理中
            ivProgress.setImageDrawable(context.getResources().getDrawable(R.drawable.in_process))
        }


        // The "new" dot is visible only while is_view is false.
        viewNew.visibility = if (item.is_view) View.GONE else View.VISIBLE

    }
}
