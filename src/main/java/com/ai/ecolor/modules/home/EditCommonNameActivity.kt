/*
 * Lets the user choose which common messages are selected, from a recommended list read from
 * resources and a custom list the user builds. initView loads the saved selected and custom lists
 * from SettingsStore, drops custom strings that repeat recommended ones, and trims the selection
 * to strings that still exist. It then builds one flat items list in this order: recommended
 * title, recommended names, custom title, then custom names or an empty placeholder. The adapter
 * listener and the add dialog change items and selectedMsg in place. onBackPressed writes both
 * lists back to SettingsStore and posts NotifyCommonChange with the selection.
 */
package com.ai.ecolor.modules.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.adapter.CommonNameAdapter
import com.ai.ecolor.modules.home.bean.NotifyCommonChange
import com.ai.ecolor.modules.home.mode.bean.CommonEmpty
import com.ai.ecolor.modules.home.mode.bean.CommonItemBean
import com.ai.ecolor.modules.home.mode.bean.CommonName
import com.ai.ecolor.modules.home.mode.bean.CommonTitle
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleEditConfirmDialog
import unnamed.CommonNameListener
import unnamed.SettingsStore
import unnamed.ToastUtil
import org.greenrobot.eventbus.EventBus

class EditCommonNameActivity : BaseActivity() {

    /**
     * Strings that are currently checked. onSelect and onDelete change it, and onBackPressed saves
     * it.
     */
    lateinit var selectedMsg: MutableList<String>
    /**
     * Position in items just after the custom title. New custom names are inserted here, so the
     * newest one shows first in its section.
     */
    private var customStartIndex = 0

    private val items: MutableList<CommonItemBean> = mutableListOf()

    override fun getLayoutId() = R.layout.activity_edit_common_name

    override fun initView() {
        setBackListener(object : BackListener {
            override fun onBack() {
                onBackPressed()
            }

        })
        setTitle(getString(R.string.edit_common_name))

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)

        selectedMsg = SettingsStore.getMessageCommon(true).toMutableList()
        val customs = SettingsStore.getMessageCommon(false)?.toMutableList() ?: mutableListOf()
        val recommends = getRecommendedArray()

        // A custom string equal to a recommended one is shown only once, in the recommended
        // section. For example, customs ["A","B"] with recommended ["B","C"] leaves customs ["A"].
        customs.removeAll(recommends)
        val tempList = mutableListOf<String>()
        tempList.addAll(customs)

        tempList.addAll(recommends)
        // Drops selections that are in neither list. For example, selected ["A","Z"] with lists
        // holding A, B and C becomes ["A"].
        selectedMsg.retainAll(tempList)

        items.add(CommonTitle(getString(R.string.system_recommend), R.drawable.system_recommend))
        for (str in recommends) {
            items.add(
                CommonName(
                    str,
                    selectedMsg.contains(str),
                    false
                )
            )
        }
        items.add(CommonTitle(getString(R.string.custom_common), R.drawable.custom_common))
        // For example, with 3 recommended strings the layout is title 0, names 1 to 3 and custom
        // title 4, which gives 5.
        customStartIndex = items.size
        if (customs.isEmpty()) {
            items.add(CommonEmpty())
        } else {
            for (str in customs) {
                items.add(CommonName(str, selectedMsg.contains(str)))
            }
        }

        findViewById<RecyclerView>(R.id.rvList).adapter = CommonNameAdapter(items, listener = object : CommonNameListener {
            // Removes the row and its selection. If the list now ends with the custom title, the
            // custom section is empty and a placeholder is appended. The adapter is told about the
            // removal, the insertion, and then a range change so that rows below the removed one
            // are bound again at their new positions.
            override fun onDelete(name: String?,index:Int) {
                name?.let { selectedMsg.remove(it) }
                items.removeAt(index)
                // 如果找不到自定义常用，插入为自定义选择框
                val t = items.last()
                val addedEmpty = t is CommonTitle && t.leftDrawableId == R.drawable.custom_common
                if (addedEmpty) {
                    items.add(CommonEmpty())
                }
                findViewById<RecyclerView>(R.id.rvList).adapter?.notifyItemRemoved(index)
                if (addedEmpty) {
                    findViewById<RecyclerView>(R.id.rvList).adapter?.notifyItemInserted(items.size - 1)
                }
                // Rows from index to the end are rebound. For example, with 8 items left and index
                // 6, 2 rows are refreshed.
                val count = items.size - index
                if (count > 0) {
                    findViewById<RecyclerView>(R.id.rvList).adapter?.notifyItemRangeChanged(
                        index,
                        count
                    )
                }
            }

            override fun onSelect(string: String, checked: Boolean) {
                if (checked) {
                    selectedMsg.add(string)
                } else {
                    selectedMsg.remove(string)
                }
            }

        })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvAddCommon).setOnClickListener {
            onAddCommonClick(this, it)
        }
    }

    override fun loadData() {}

    override fun onRelease() {}

    /**
     * Returns an empty array if the resource lookup throws, which leaves the recommended section
     * with only its title.
     */
    fun getRecommendedArray(): Array<String> {
        var arrays = arrayOf<String>()
        try {
            arrays=   resources.getStringArray(R.array.array_common_recommended)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrays
    }

    override fun adjustContent() {
    }

    /**
     * Both lists are saved before the screen closes. The custom list is rebuilt from items in
     * display order, so names added here come before older ones.
     */
    override fun onBackPressed() {
        SettingsStore.saveMessageCommon(selectedMsg, true)
        SettingsStore.saveMessageCommon(
            items.filter {
                (it as? CommonName)?.isUser == true
            }?.map {
                (it as CommonName).t
            } ?: arrayListOf(), false
        )
        super.onBackPressed()
        EventBus.getDefault().post(NotifyCommonChange(selectedMsg))

    }

    companion object {
        /**
         * Opens an edit dialog for a new custom name. Blank input and names that match any
         * existing CommonName, recommended or custom, are rejected with a toast.
         */
        fun onAddCommonClick(activity: EditCommonNameActivity, view: View) {
            SimpleEditConfirmDialog(
                activity,
                R.layout.dialog_simple_edit_confirm_common,
                activity.getString(R.string.hint_common), listener =
                object : CommonDialog.OnResultWithDataListener {
                    override fun onResult(confirm: Boolean, content: Any?) {
                        // If content is not a String, the callback ends here, even on confirm.
                        val str = (content as? String)?.trim()?.toString() ?: return
                        if (confirm) {
                            if (str.isEmpty()) {
                                ToastUtil
                                    .show(activity, activity.getString(R.string.content_not_empty))
                                return
                            }

                            val exist = activity.items.any {
                                (it as? CommonName)?.t == str
                            }
                            if (exist) {
                                ToastUtil
                                    .show(activity, activity.getString(R.string.content_exist))
                                return
                            }

                            // The custom section is last, so a placeholder can only sit at the end
                            // of items.
                            val last = activity.items.last()
                            if (last is CommonEmpty) {
                                activity.items.remove(last)
                            }

                            activity.items.add(activity.customStartIndex, CommonName(str))
                            // A full refresh is used because the placeholder removal and the
                            // insertion can both change positions.
                            activity.findViewById<RecyclerView>(R.id.rvList).adapter?.notifyDataSetChanged()
                        }
                    }
                }
            ).show()
        }

    }

}
