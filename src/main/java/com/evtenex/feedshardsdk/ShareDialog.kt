/*
 * Bottom-sheet dialog in which the user picks a share target, and which sends a captured image of
 * the banner to it. initViews fills a horizontal list with one entry per share name. Only when a
 * code bitmap exists does it show and fill the banner; otherwise it hides that section. Tapping an
 * entry calls Callback.onShareStart, captures a banner page on an IO thread, and then hands a
 * ShareRequest for that entry to ShareManager on the main thread. shareNames and activity are read
 * in initViews, and the other lateinit fields are read only when codeBitmap is set.
 */
package com.evtenex.feedshardsdk

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.widget.dialog.CommonDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.util.HashMap
import unnamed.BannerCapture
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import unnamed.ShareListener
import unnamed.ShareManager
import unnamed.ShareOption
import unnamed.ShareRequest

class ShareDialog protected constructor(context: Context) : CommonDialog(context, DialogStyle.PullFromBottonDialogStyle, 0.0f, 0.0f) {
    /**
     * Holds only the latest capture subscription. Each share overwrites it, and cancel disposes
     * it.
     */
    private var disposable: Disposable? = null
    private lateinit var shareNames:List<String>
    private lateinit var bgImages:List<Int>
    /**
     * RecyclerView inside the banner's ViewPager2, set only when codeBitmap exists. While it is
     * null, share captures a null view.
     */
    private var bannerRecyclerView:RecyclerView?=null
    lateinit var activity: BaseActivity
    /**
     * When this is null, initViews creates no banner adapter and hides the whole share layout.
     */
    private var codeBitmap: Bitmap?=null
    private lateinit var deviceName:String
    private var mode:Int = 0
    private lateinit var deviceSku:String
    private lateinit var deviceIconUrl:String

    /**
     * onShareFailed covers both a failed capture and an error reported by ShareManager.
     */
    interface Callback{
        fun onShareStart()
        fun onShareSuccess()
        fun onShareFailed()
        fun onShareDismissed()
    }

    /**
     * Must be assigned before any list entry is tapped, because the click handler calls it first.
     */
    lateinit var listener: Callback



    inner class ShareListAdapter:RecyclerView.Adapter<ShareListAdapter.ShareViewHolder>(){
        inner class ShareViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
            var nameText: TextView = itemView.findViewById(R.id.shareName)
            var iconImage: ImageView = itemView.findViewById(R.id.shareIcon)
        }

        /**
         * The click captures the banner's first attached child. position only selects the platform
         * name from shareNames.
         */
        override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
            holder.itemView.setOnClickListener {
                listener.onShareStart()
                val size = bannerRecyclerView?.childCount
                val child = bannerRecyclerView?.getChildAt(0)
                share(child,position)
            }
            holder.nameText.text = shareNames[position]
            holder.iconImage
        }

        override fun getItemCount(): Int {
            return shareNames.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
            // Inflated with activity, not with the parent's context.
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_share,parent,false)
            return ShareViewHolder(itemView)
        }

    }

    /**
     * The capture runs on Schedulers.io(). BannerCapture.capture gets the banner's current width
     * and height plus the tag "share", and the String it returns is used as the image path.
     */
    private fun share(child: View?, position: Int) {
        Observable.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                emitter.onNext(BannerCapture
                        .capture(activity, child,
                                requireViewById<Banner<*, *>>(R.id.shareLayoutBanner).width,
                                requireViewById<Banner<*, *>>(R.id.shareLayoutBanner).height, "share"))
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<String> {
            // Any exception thrown during capture ends up here. It is reported as a failure, and
            // the dialog stays open.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                listener.onShareFailed()
            }

            override fun onComplete() {

            }

            // Stored so that cancel can stop a capture that is still running.
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            // Runs on the main thread. The request carries only the platform name for the tapped
            // position and the captured image path.
            override fun onNext(shareImagePath: String) {
                val shareOption = ShareOption.Builder()
                val shareRequest = ShareRequest()
                shareRequest.setPlatformName(shareNames[position])
                shareRequest.setOption(shareOption)
                shareRequest.getOption()?.setImagePath(shareImagePath)

                ShareManager.getInstance().share(shareRequest, object : ShareListener{
                    // Only a completed share closes the dialog. Errors and cancellations leave it
                    // open so the user can choose again.
                    override fun onShareComplete(shareOption: ShareOption?, i: Int, map: HashMap<String, Any>?) {
                        listener.onShareSuccess()
                        cancel()
                    }

                    override fun onShareError(shareOption: ShareOption?, i: Int, throwable: Throwable?) {
                        listener.onShareFailed()

                    }

                    override fun onShareCancel(shareOption: ShareOption?, i: Int) {
                        listener.onShareDismissed()

                    }

                })
            }

        })
    }
    override fun getLayoutRes(): Int {
        return R.layout.dialog_share

    }
    override fun initViews() {
        super.initViews()
        requireViewById<ImageView>(R.id.shareCloseBt).setOnClickListener {
            cancel()
        }
        // Lays the share entries out in one horizontal row.
        requireViewById<RecyclerView>(R.id.shareList).layoutManager = LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false)
        requireViewById<RecyclerView>(R.id.shareList).adapter = ShareListAdapter()

        if(codeBitmap!=null){
            requireViewById<ConstraintLayout>(R.id.shareLayout).visibility = View.VISIBLE
            val bannerShareAdapter = BannerShareAdapter(bgImages, activity, codeBitmap!!,deviceName,mode,deviceSku,deviceIconUrl)
            // The lifecycle observer ties the banner to the activity. Passing false keeps the
            // layout's own indicator view rather than adding it into the banner.
            requireViewById<Banner<*, *>>(R.id.shareLayoutBanner)
                    .addBannerLifecycleObserver(activity)
                    .setAdapter(bannerShareAdapter)
                    .setIndicator(requireViewById<CircleIndicator>(R.id.indicator), false)
            // ViewPager2 holds its RecyclerView as child 0. share reads the pages from it.
            bannerRecyclerView = requireViewById<Banner<*, *>>(R.id.shareLayoutBanner).viewPager2.getChildAt(0) as RecyclerView
        }else{
            requireViewById<ConstraintLayout>(R.id.shareLayout).visibility = View.GONE
        }

    }

    /**
     * Disposes a capture that is still in flight, so its result cannot start a share after the
     * dialog has closed.
     */
    override fun cancel() {
        super.cancel()
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
