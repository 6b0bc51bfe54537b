/*
 * Displays device SKUs in a LinearLayout in two modes: a product-type list beside a two-column SKU
 * grid, and a flat search result list. showDeviceData marks the first product as chosen, fills
 * both adapters and flattens every product's SKUs into allSkuList. filterSkus then swaps to the
 * flat list and fills filteredSkuList, which SearchListAdapter reads directly. resetSearch swaps
 * back and clears the toolbar field handed over earlier, so it needs a prior showDeviceData call
 * with non-null data. It also forwards scan settings to an embedded CustomScannView and hides the
 * soft keyboard when a press lands outside the focused EditText.
 */
package com.ai.ecolor.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.DeviceGridDateAdapter
import com.ai.ecolor.modules.home.adapter.DeviceTypeAdapter
import com.ai.ecolor.net.bean.DeviceSkuEntity

import java.util.Locale

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class CustomSearchView : LinearLayout{

    /**
     * Flat search result list; only one of this and search_data_double_list is visible after
     * filterSkus or resetSearch.
     */
    var list_data: RecyclerView? = null
    var search_data_double_list: ConstraintLayout? = null
    private var addDeviceList: RecyclerView? = null
    private var addDeviceTypeList: RecyclerView? = null
    private var itemClickListener: ItemClickListener? = null
    private var toolbarEditText: EditText? = null
    private var toolbarSearchClear: ImageView? = null
    /**
     * Assigned in initViews, which every constructor runs, so it is initialised before any public
     * method can be called.
     */
    private lateinit var deviceGridAdapter: DeviceGridDateAdapter
    private lateinit var deviceTypeAdapter: DeviceTypeAdapter
    private val searchAdapter: CustomSearchView.SearchListAdapter = SearchListAdapter()
    private lateinit var hostContext: Context
    /**
     * Every SKU of every product from the last showDeviceData call, in product order; filterSkus
     * searches this rather than the grid's current page.
     */
    private val allSkuList: MutableList<DeviceSkuEntity.ProductBean.SkuListBean> = mutableListOf()

    /**
     * Backing list for SearchListAdapter; it must be followed by
     * searchAdapter.notifyDataSetChanged whenever it changes, as filterSkus and resetSearch do.
     */
    private val filteredSkuList: MutableList<DeviceSkuEntity.ProductBean.SkuListBean> = mutableListOf()

    constructor(context: Context) : super(context) {
        hostContext = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        hostContext = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        hostContext = context
        initViews()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // hostContext must be an Activity here, otherwise this cast throws on the first
                // press.
                val v: View? = (hostContext as Activity).currentFocus
                if (isTouchOutside(v, ev)) { //点击非输入框区域时,收起键盘
                    val imm = hostContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    if (imm != null) {
                        assert(v != null)
                        hideKeyboard()
                    }
                }
                return super.dispatchTouchEvent(ev)
            }

            else -> return super.dispatchTouchEvent(ev) || onTouchEvent(ev)
        }

    }

    fun setAdapterClickOpenChoose(choose:Boolean){
        deviceGridAdapter.setSingleChoice(choose)
    }

    fun setAndCustimScannViewClick(listener: CustomScannView.ItemClickListener){
       findViewById<CustomScannView>(R.id.custom_scannview).setItemCustomScannClick(listener)
    }

    fun setCustomScannViewVis(vis:Int){
        findViewById<CustomScannView>(R.id.custom_scannview).visibility=vis
        findViewById<View>(R.id.view_line).visibility=vis
    }

    /**
     * Requires a non-empty product list with non-null skuList values. For example, products with 3
     * and 2 SKUs give a grid of 3 and an allSkuList of 5. The toolbar views are stored only when
     * deviceData is non-null.
     */
    fun showDeviceData(deviceData:DeviceSkuEntity?,toolbarEdittextPara: EditText,toolbarSearchClearPara: ImageView){
        if (deviceData != null) {
            // Clears any earlier choice so that only the first product ends up chosen.
            deviceData.product!!.forEach {
                it.isChoose = false
            }
            deviceData.product!![0].isChoose = true
            deviceTypeAdapter.setProducts(deviceData.product!!)
            deviceTypeAdapter.notifyDataSetChanged()
            deviceGridAdapter.setData(deviceData.product!![0].skuList!!)
            val allSkuListMid: MutableList<DeviceSkuEntity.ProductBean.SkuListBean> = mutableListOf()
            deviceData.product!!.forEach { product ->
                product.skuList!!.forEach { sku ->
                    allSkuListMid.add(sku)
                }
            }
            // The list is replaced rather than appended to, so repeated calls do not duplicate
            // SKUs in search results.
            allSkuList.clear()
            allSkuList.addAll(allSkuListMid)
            deviceGridAdapter.notifyDataSetChanged()
            toolbarEditText = toolbarEdittextPara
            toolbarSearchClear = toolbarSearchClearPara
        }
    }

    fun hideKeyboard() {
        val imm = hostContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
    private fun initViews() {
        // Inflates with this view as root, so the later findViewById calls resolve children of
        // search_lay.
        LayoutInflater.from(context).inflate(R.layout.search_lay, this)
        list_data = findViewById(R.id.search_data_list)
        search_data_double_list = findViewById(R.id.search_data_double_list)
        addDeviceList = findViewById(R.id.add_device_list)
        addDeviceTypeList = findViewById(R.id.add_device_type_list)
        list_data!!.layoutManager = LinearLayoutManager(hostContext)
        list_data!!.adapter = searchAdapter
        addDeviceList!!.layoutManager = GridLayoutManager(hostContext,2)
        addDeviceTypeList!!.layoutManager = LinearLayoutManager(hostContext)
        deviceTypeAdapter = DeviceTypeAdapter(hostContext)
        deviceGridAdapter = DeviceGridDateAdapter(hostContext)
        addDeviceList!!.adapter=deviceGridAdapter
        addDeviceTypeList!!.adapter=deviceTypeAdapter
        // Choosing a type swaps the grid to that product's SKUs and clears the scan view's name
        // and URL, so a scan set up for another type is not carried over.
        deviceTypeAdapter.setListener(object :DeviceTypeAdapter.OnTypeClickListener{
            override fun onItemClick(position: Int, data: DeviceSkuEntity.ProductBean) {
                findViewById<TextView>(R.id.tv_lamp_tip).text = data.skuType
                findViewById<CustomScannView>(R.id.custom_scannview).scanName = ""
                findViewById<CustomScannView>(R.id.custom_scannview).mUrl = ""
                deviceGridAdapter.setData(data.skuList!!)
                deviceGridAdapter.notifyDataSetChanged()
            }

        })

    }
    fun isListVisible(): Boolean {
        return list_data!!.visibility == VISIBLE
    }
    /**
     * Config must be set before startScan so that the scan runs with these names, MAC list and
     * URL.
     */
    fun startScan(scanNamePara:String,macListPara:List<String>,bleNameListPara:List<String>,mUrlPara:String){
        findViewById<CustomScannView>(R.id.custom_scannview).setScanConfig(scanNamePara,macListPara,bleNameListPara,mUrlPara)
        findViewById<CustomScannView>(R.id.custom_scannview).startScan()
    }

    /**
     * The match is case-sensitive substring matching on scan or info, so an empty tempName matches
     * every SKU. Each SKU's scan field must be non-null.
     */
    fun filterSkus(tempName:String) {
        list_data!!.visibility = VISIBLE
        search_data_double_list!!.visibility= GONE
        filteredSkuList.clear()
        val filteredList = allSkuList.filter {
            it.scan!!.contains(tempName) || it.info.contains(tempName)
        }
        filteredSkuList.addAll(filteredList)
        searchAdapter.notifyDataSetChanged()
    }

    fun setGridListener(gridListener: DeviceGridDateAdapter.OnItemClickListener,itemClick: ItemClickListener) {
        deviceGridAdapter.setListener(gridListener)
        itemClickListener=itemClick
    }

    inner class SearchListAdapter : RecyclerView.Adapter<CustomSearchView.SearchListAdapter.ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Reads the outer filteredSkuList directly, so indices stay valid only while the list
            // and the adapter notifications are kept in step.
            val item =filteredSkuList[position]
            holder.nameView!!.text=item.sku
            holder.typeView!!.text=item.info
            holder.layoutView!!.setOnClickListener {
                // The list is re-read at click time, and itemClickListener must have been set
                // through setGridListener before a result is tapped.
                itemClickListener!!.onItemClick(position,filteredSkuList[position])
            }
            // The local drawable named after the lowercased SKU is shown while loading, on error
            // and when icon is null. getIdentifier returns 0 when no such drawable exists.
            val requestOptions = RequestOptions()
                .placeholder(hostContext.resources.getIdentifier(item.sku!!.lowercase(Locale.getDefault()), "drawable", hostContext.packageName))
                .error(hostContext.resources.getIdentifier(item.sku!!.lowercase(Locale.getDefault()), "drawable", hostContext.packageName))
                .fallback(hostContext.resources.getIdentifier(item.sku!!.lowercase(Locale.getDefault()), "drawable", hostContext.packageName))
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(hostContext).load(filteredSkuList[position].icon)
            requestBuilder.apply(requestOptions)
            // Skips the memory cache and keeps only the decoded, transformed result on disk, so
            // icons are fetched from disk or network on each bind.
            requestBuilder.apply(RequestOptions.skipMemoryCacheOf(true))
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
            requestBuilder.into(holder.iconView!!)
        }

        override fun getItemCount(): Int {
            return filteredSkuList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_scan_device, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layoutView: ConstraintLayout? = itemView.findViewById(R.id.search_device_layout)
            val iconView: ImageView? = itemView.findViewById(R.id.search_device_icon)
            val nameView: TextView? = itemView.findViewById(R.id.search_device_name)
            val typeView: TextView? = itemView.findViewById(R.id.search_device_type)
        }
    }

    /**
     * Only an EditText focus counts; any other focus returns false, so the keyboard is left alone.
     * For example, an EditText at window position (100, 200) sized 300×80 counts a press inside
     * only when 100<x<400 and 200<y<280. Points on the border are treated as outside.
     */
    fun isTouchOutside(v: View?, event: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // 如果焦点不属于EditText则屏蔽
        return false
    }

    /**
     * Reverses filterSkus and also empties the toolbar text, hides its clear icon and drops focus.
     * Hiding the keyboard before clearFocus keeps it from staying up for a field that has lost
     * focus.
     */
    fun resetSearch() {
        filteredSkuList.clear()
        searchAdapter.notifyDataSetChanged()
        list_data!!.visibility = GONE
        search_data_double_list!!.visibility =VISIBLE
        toolbarEditText!!.setText("")
        toolbarSearchClear!!.visibility = GONE
        hideKeyboard()
        toolbarEditText!!.clearFocus()
    }
    interface ItemClickListener{
        fun onItemClick(position: Int, data: DeviceSkuEntity.ProductBean.SkuListBean)
    }
}
