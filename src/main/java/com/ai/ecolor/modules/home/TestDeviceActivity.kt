/*
 * Lets the user search the stored device SKU catalogue and opens a preview screen for the chosen
 * SKU. The search field and clear icon come from BaseActivity, and a CustomSearchView does the
 * filtering and list display. initView wires text, focus, keyboard and clear events so each change
 * calls filterSkus. Back first closes an open result list through resetSearch and only then leaves
 * the screen, and loadData fills the view from SettingsStore.
 */
package com.ai.ecolor.modules.home

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.adapter.DeviceGridDateAdapter
import com.ai.ecolor.modules.mine.preview.PreviewModeControActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.widget.CustomSearchView
import unnamed.SettingsStore

class TestDeviceActivity : BaseActivity() {
    private val list_data: List<Int?> = ArrayList<Int?>()

    override fun getLayoutId(): Int {
        // Reuses the add-device layout; initView hides the scan view it contains.
        return R.layout.activity_add_device
    }

    override fun initView() {
        initSearchToolbar()

        // Same rule as onBackPressed: the first back press clears an open search list, and the
        // next one finishes the screen.
        setBackListener(object : BaseActivity.BackListener {
            override fun onBack() {
                if (findViewById<CustomSearchView>(R.id.search_view_layout).isListVisible()) {
                    findViewById<CustomSearchView>(R.id.search_view_layout).resetSearch()
                } else {
                    finish()
                }
            }
        })

        // Both the grid and the search list open PreviewModeControActivity with the picked SKU
        // under the "deviceSku" extra, so either path leads to the same screen.
        findViewById<CustomSearchView>(R.id.search_view_layout).setGridListener(object : DeviceGridDateAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: DeviceSkuEntity.ProductBean.SkuListBean) {
                val intent = Intent(this@TestDeviceActivity, PreviewModeControActivity::class.java)
                intent.putExtra("deviceSku", data)
                startActivity(intent)
            }
        }, object : CustomSearchView.ItemClickListener {
            override fun onItemClick(position: Int, dataBean: DeviceSkuEntity.ProductBean.SkuListBean) {
                val intent = Intent(this@TestDeviceActivity, PreviewModeControActivity::class.java)
                intent.putExtra("deviceSku", dataBean)
                startActivity(intent)
            }
        }
        )
        findViewById<CustomSearchView>(R.id.search_view_layout).setCustomScannViewVis(View.GONE)
        findViewById<CustomSearchView>(R.id.search_view_layout).setAdapterClickOpenChoose(false)

        // On gaining focus the trimmed text is filtered; on losing focus the list_data view is
        // hidden and the double list is shown in its place.
        getSearchEdit()!!.onFocusChangeListener = View.OnFocusChangeListener { view: View?, b: Boolean ->
            if (b) {
                findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus(getSearchEdit()?.text.toString().trim())
            } else {
                val list_data = findViewById<CustomSearchView>(R.id.search_view_layout).list_data
                list_data!!.visibility = View.GONE
                val search_data_double_list = findViewById<CustomSearchView>(R.id.search_view_layout).search_data_double_list
                search_data_double_list!!.visibility = View.VISIBLE
            }
        }

        getSearchEdit()!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // The clear icon shows only while the text is non-empty; the filter then gets the text
            // as typed, not trimmed as in the focus handler.
            override fun afterTextChanged(editable: Editable) {
                if (getSearchEdit()!!.text.toString() != "") {
                    getSearchClearImage()!!.visibility = View.VISIBLE
                } else {
                    getSearchClearImage()!!.visibility = View.GONE
                }
                findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus(getSearchEdit()!!.text.toString())
            }
        })

        // Handle search button on keyboard
        getSearchEdit()!!.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus(getSearchEdit()!!.text.toString())
                findViewById<CustomSearchView>(R.id.search_view_layout).hideKeyboard()
            }
            // Returning false reports the action as not consumed, so default editor handling still
            // runs after the filter.
            false
        })

        getSearchClearImage()!!.setOnClickListener(View.OnClickListener { view: View? ->
            getSearchEdit()!!.setText("")
            findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus("")
        })
    }

    fun loadSearchDevices() {
        val searchList = SettingsStore.loadDeviceSku(this)
        // When no catalogue is stored or it has no products, showDeviceData is not called and the
        // view keeps what it already shows.
        if (searchList != null && searchList.product.size > 0) {
            findViewById<CustomSearchView>(R.id.search_view_layout).showDeviceData(searchList, getSearchEdit()!!, getSearchClearImage()!!)
        }
    }

    override fun initListener() {
    }

    override fun loadData() {
        // The catalogue is read from local settings; nothing is fetched here.
        loadSearchDevices()
    }

    override fun onRelease() {
    }

    override fun onBackPressed() {
        if (findViewById<CustomSearchView>(R.id.search_view_layout).isListVisible()) {
            findViewById<CustomSearchView>(R.id.search_view_layout).resetSearch()
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
