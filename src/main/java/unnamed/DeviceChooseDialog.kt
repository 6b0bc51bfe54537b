/*
 * Shows the lamp models in a bottom sheet. Builder creates the list adapter, and setDeviceList and
 * setListener fill it. build hands that same adapter to the dialog, which binds it to its
 * RecyclerView when its views are made.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.device.DeviceTypeChooseAdapter

/**
 * Bottom list of the lamp models (DeviceTypeItem: name = SKU, value = its guid); a tap checks the row
 * and calls the listener, which closes the dialog itself.
 */
class DeviceChooseDialog private constructor(context: Context, private val adapter: DeviceTypeChooseAdapter) :
    CommonDialog(context, DialogStyle.PullFromBottonDialogStyle, 1f, 0.6f) {

    override fun getLayoutRes(): Int = R.layout.dialog_simple_list

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle)!!.text = context.getString(R.string.tip_commit_failure_null)
        findViewById<RecyclerView>(R.id.rvList)!!.apply {
            layoutManager = LinearLayoutManager(context)
            // this@DeviceChooseDialog is needed because, inside apply, adapter names the
            // RecyclerView's own property.
            adapter = this@DeviceChooseDialog.adapter
        }
    }

    class Builder(private val context: Context) {
        /**
         * The adapter exists from the start, so data and a listener set in either order before
         * build are both kept.
         */
        private val adapter = DeviceTypeChooseAdapter(context)

        fun setDeviceList(list: MutableList<DeviceTypeItem>): Builder {
            adapter.setData(list)
            return this
        }

        fun setListener(listener: DeviceTypeChooseAdapter.OnItemSelectedListener): Builder {
            adapter.setListener(listener)
            return this
        }

        /**
         * Each build makes a new dialog around the same adapter.
         */
        fun build() = DeviceChooseDialog(context, adapter)
    }
}
