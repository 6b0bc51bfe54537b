/*
 * Adds channel handling to SegmentedActivity's segment painting. A tab listener registered ahead
 * of the base class's own marks each segment as off when its channel is in closedChannels, and
 * labels the segments by channel. sendChangeLightColor drops paints on those segments. channelOf
 * maps a segment to its channel using the current segment count.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import com.google.android.material.tabs.TabLayout
import unnamed.DefaultGroupNames

/**
 * Segment colours of the E0303 light group (four channels, A to D). Works as [SegmentedActivity]; in addition each
 * segment is labelled with its channel, and the segments of the channels switched off on the control screen (extra
 * "closeSegmentedGroup", channel positions) are shown off and cannot be painted. Without "segmentedNum" (My colours
 * does not pass it for this lamp) there is one segment per channel.
 */
class CarSegmentedActivity : SegmentedActivity() {
    private val channelNames = DefaultGroupNames()
    /**
     * Lazy, so the intent is read on first use; without the extra, no channel is closed.
     */
    private val closedChannels by lazy { intent.getIntegerArrayListExtra("closeSegmentedGroup").orEmpty() }

    override fun initView() {
        if (intent.getIntegerArrayListExtra("segmentedNum") == null) {
            // The default is written into the intent before super.initView runs.
            intent.putIntegerArrayListExtra("segmentedNum", arrayListOf(channelNames.size))
        }
        // Added before SegmentedActivity's own listener: TabLayout tells the last added first, so this runs once the
        // adapter holds the selected count's colours.
        findViewById<TabLayout>(R.id.segmented_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = markChannels()
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) = markChannels()
        })
        super.initView()
    }

    /** The channel a segment belongs to: the segments are split evenly over the channels, in order. */
    private fun channelOf(pos: Int, count: Int) = pos * channelNames.size / maxOf(count, 1)

    private fun markChannels() {
        val adapter = lightAdapter ?: return
        val count = adapter.colors.size
        // Example with 4 channels and 8 segments: segment 5 is channel 5 * 4 / 8 = 2. With 3
        // segments, segment 2 is 2 * 4 / 3 = 2, so some channels get no segment.
        adapter.colors.forEachIndexed { i, color -> color.isClose = channelOf(i, count) in closedChannels }
        // Labels are added only when each channel has at least one segment, count / channels
        // apiece; otherwise only the off marks are redrawn.
        if (count >= channelNames.size) adapter.showTips(count / channelNames.size, channelNames) else adapter.notifyDataSetChanged()
    }

    override fun sendChangeLightColor(pos: Int) {
        val count = lightAdapter?.colors?.size ?: return
        // A paint on a segment of an off channel is dropped before it reaches SegmentedActivity.
        if (channelOf(pos, count) in closedChannels) return
        super.sendChangeLightColor(pos)
    }
}
