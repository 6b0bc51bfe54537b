/*
 * Shows how often and for how many minutes focus mode was used on one device over a chosen day,
 * week or month, fetched from the server. Three tabs pick the period kind, and each kind keeps its
 * own offset counted in periods from the current one, where 0 means current and negative values
 * mean past periods. The previous and next arrows change the selected kind's offset and reload.
 * loadDayData, loadWeekData and loadMonthData turn the offset into a label and a start and end
 * time. loadFocusData sends those times with the device guid, and showFocusSummary fills in the
 * two result texts. The next arrow is greyed at offset 0, and next does nothing there, so offsets
 * never rise above zero.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.mine.WebActivity
import com.ai.ecolor.net.bean.FocusEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestFocusBody
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import unnamed.Logger
import unnamed.NetworkUtil
import unnamed.TipDialog
import unnamed.UrlHelper
import unnamed.ApiService
import unnamed.bindToActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class FocusDataActivity : BaseActivity() {

    /**
     * The three offsets are kept separately, so switching tabs returns each kind to the period it
     * was last showing.
     */
    private var weekOffset: Int = 0  //周的偏移
    private var monthOffset: Int = 0  //月的偏移
    private var dayOffset: Int = 0  //日的偏移

    /**
     * Read from the intent extra in loadData, and used in the request body and the chart URL.
     */
    var guid: String? = ""
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_focus_data
    }

    override fun initView() {
        setTitle(getString(R.string.focus_data))
        // The menu icon opens the chart page for this device in a web view.
        setMenuIcon(R.mipmap.icon_line_chart_white) {
            onChartClick(this, it)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.focusTimeLast).setOnClickListener {
            onPrevClick(this, it)
        }

        findViewById<ImageView>(R.id.focusTimeNext).setOnClickListener {
            onNextClick(this, it)
        }

        findViewById<TabLayout>(R.id.focusTimeIndicator).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                //do nothing
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                //do nothing
            }

            // Matches on tab text, while onPrevClick and onNextClick match on position. The order
            // in which loadData adds the tabs (day, week, month) keeps the two in step. Each
            // branch sets the next arrow to match its own offset and then reloads.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.text) {
                    "日" -> {
                        if (dayOffset == 0) {
                            findViewById<ImageView>(R.id.focusTimeNext)
                                .setImageResource(R.mipmap.icon_gary_right)
                        } else {
                            findViewById<ImageView>(R.id.focusTimeNext)
                                .setImageResource(R.mipmap.icon_right)
                        }
                        loadDayData()
                    }
                    "周" -> {
                        if (weekOffset == 0) {
                            findViewById<ImageView>(R.id.focusTimeNext)
                                .setImageResource(R.mipmap.icon_gary_right)
                        } else {
                            findViewById<ImageView>(R.id.focusTimeNext)
                                .setImageResource(R.mipmap.icon_right)
                        }
                        loadWeekData()
                    }
                    "月" -> {
                        if (monthOffset == 0) {
                            findViewById<ImageView>(R.id.focusTimeNext)
                                .setImageResource(R.mipmap.icon_gary_right)
                        } else {
                            findViewById<ImageView>(R.id.focusTimeNext)
                                .setImageResource(R.mipmap.icon_right)
                        }
                        loadMonthData()
                    }
                }
            }
        })
    }

    override fun loadData() {
        // The guid is read before the tabs are added because selecting the first tab fires
        // onTabSelected, which sends the request.
        guid = intent.getStringExtra("guid")
        findViewById<TabLayout>(R.id.focusTimeIndicator).addTab(findViewById<TabLayout>(R.id.focusTimeIndicator).newTab().setText("日"))
        findViewById<TabLayout>(R.id.focusTimeIndicator).addTab(findViewById<TabLayout>(R.id.focusTimeIndicator).newTab().setText("周"))
        findViewById<TabLayout>(R.id.focusTimeIndicator).addTab(findViewById<TabLayout>(R.id.focusTimeIndicator).newTab().setText("月"))
        findViewById<TabLayout>(R.id.focusTimeIndicator).selectTab(findViewById<TabLayout>(R.id.focusTimeIndicator).getTabAt(0))
        // The offline check only shows a notice. It does not stop the load that the tab selection
        // has already started.
        if (!NetworkUtil.isConnected(this)) {
            val builder = TipDialog.Builder(this)
            builder.setTitle(getString(R.string.picture_prompt))
            builder.setConfirmOnly(true).setMessage(getString(R.string.tip_focus_data_net))
            builder.setConfirmText(getString(R.string.tip_okk))
            builder.create().show()
        }
    }

    /**
     * Shifts today by dayOffset days and queries that whole day. For example, -1 queries yesterday
     * from 00:00 to 23:59.
     */
    fun loadDayData() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val f = SimpleDateFormat("yyyy-MM-dd")
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)
        val d = f.format(calendar.time)
        findViewById<TextView>(R.id.focusTimeText).text = d.toString()
        loadFocusData("$d 00:00", "$d 23:59")
    }

    /**
     * The label shows only year and month, while the query runs from the first to the last day of
     * the shifted month.
     */
    fun loadMonthData() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val f = SimpleDateFormat("yyyy-MM")
        calendar.add(Calendar.MONTH, monthOffset)
        val d = f.format(calendar.time)

        // The day is set to 1 after the month shift, so the start is always the first day of the
        // shifted month.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val f2 = SimpleDateFormat("yyyy-MM-dd")
        val start = f2.format(calendar.time)

        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Moving to the first day of the next month and stepping back one day gives the last day,
        // for example 30 for a 30-day month and 28 or 29 for February.
        calendar.add(Calendar.MONTH, 1)
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val end = f2.format(calendar.time)

        findViewById<TextView>(R.id.focusTimeText).text = d.toString()
        loadFocusData("$start 00:00", "$end 23:59")
    }

    fun loadWeekData() {
        val calendar = GregorianCalendar()
        val date = Date()
        // Must be set before the DAY_OF_WEEK call below so that the week containing today is taken
        // as running from Sunday.
        calendar.firstDayOfWeek = Calendar.SUNDAY
        calendar.time = date
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        // Moves by whole weeks, so -1 gives the previous Sunday-to-Saturday week.
        calendar.add(Calendar.WEEK_OF_MONTH, weekOffset)
        val weekStart = dateFormat.format(calendar.time)
        // SUNDAY + 6 is SATURDAY, so the end is the last day of that same week.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek + 6)
        val weekEnd = dateFormat.format(calendar.time)

        findViewById<TextView>(R.id.focusTimeText).text = "$weekStart~$weekEnd"
        loadFocusData("$weekStart 00:00", "$weekEnd 23:59")
    }

    /**
     * startTime and endTime are in the form "yyyy-MM-dd HH:mm", as built by the three load methods
     * above.
     */
    fun loadFocusData(startTime: String, endTime: String) {
        val body = RequestFocusBody().apply {
            cmd = "get-focusmodetime"
            device_guid = guid
            start_time = startTime
            end_time = endTime
        }

        val request = ApiService.instance.getFocusModeTime(body)
        // Loading text is shown through bindToActivity and results go to showFocusSummary or
        // onLoadError.
        request.subscribeOn(Schedulers.io())
            .bindToActivity(this, this, getString(R.string.tip_loading))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showFocusSummary(this, it)
            }, {
                onLoadError(it)
            })
    }

    companion object Launcher {
        /**
         * The guid passed here is the extra that loadData reads.
         */
        fun start(context: Context, guid: String) {
            val intent = Intent(context, FocusDataActivity::class.java)
                .putExtra("guid", guid)
            context.startActivity(intent)
        }

        fun onChartClick(activity: FocusDataActivity, view: View) {
            WebActivity.start(
                activity, UrlHelper.getUrl("focus_time?guid=${activity.guid}"),
                activity.getString(R.string.focus_data)
            )
        }


        /**
         * Moves the selected kind one period back. When leaving offset 0, the next arrow switches
         * to its active icon because a later period now exists. For example, dayOffset goes from 0
         * to -1 and the arrow turns active.
         */
        fun onPrevClick(activity: FocusDataActivity, view: View) {
            when (activity.findViewById<TabLayout>(R.id.focusTimeIndicator).selectedTabPosition) {
                0 -> {
                    if (activity.dayOffset == 0) {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_right)
                    }
                    activity.dayOffset--
                    activity.loadDayData()
                }
                1 -> {
                    if (activity.weekOffset == 0) {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_right)

                    }
                    activity.weekOffset--
                    activity.loadWeekData()
                }
                2 -> {
                    if (activity.monthOffset == 0) {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_right)
                    }
                    activity.monthOffset--
                    activity.loadMonthData()
                }
            }
        }


        /**
         * Does nothing at offset 0, so periods after the current one are never requested.
         * Otherwise it moves one period forward and greys the arrow once it reaches 0. For
         * example, weekOffset -1 becomes 0 and the arrow turns grey.
         */
        fun onNextClick(activity: FocusDataActivity, view: View) {
            when (activity.findViewById<TabLayout>(R.id.focusTimeIndicator).selectedTabPosition) {
                0 -> {
                    if (activity.dayOffset == 0) {
                        return
                    }
                    activity.dayOffset++
                    if (activity.dayOffset == 0) {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_gary_right)
                    } else {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_right)
                    }
                    activity.loadDayData()
                }
                1 -> {
                    if (activity.weekOffset == 0) {
                        return
                    }
                    activity.weekOffset++
                    if (activity.weekOffset == 0) {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_gary_right)
                    } else {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_right)
                    }
                    activity.loadWeekData()
                }
                2 -> {
                    if (activity.monthOffset == 0) {
                        return
                    }
                    activity.monthOffset++
                    if (activity.monthOffset == 0) {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_gary_right)
                    } else {
                        activity.findViewById<ImageView>(R.id.focusTimeNext)
                            .setImageResource(R.mipmap.icon_right)
                    }
                    activity.loadMonthData()
                }
            }
        }

        /**
         * Treats the response data as a FocusEntity and shows its number and its use_time followed
         * by " min".
         */
        fun showFocusSummary(activity: FocusDataActivity, resp: Resp<*>) {
            activity.findViewById<TextView>(R.id.focusTimeTimesText).text =
                (resp.data as FocusEntity?)?.number
            activity.findViewById<TextView>(R.id.focusTimeLongText).text =
                "${(resp.data as FocusEntity?)?.use_time} min"
        }


        /**
         * Only logs the error, so both summary texts keep the values from the last successful
         * load.
         */
        fun onLoadError(e: Throwable) {
            Logger.logError(e)
        }

    }

    override fun onRelease() {

    }

}
