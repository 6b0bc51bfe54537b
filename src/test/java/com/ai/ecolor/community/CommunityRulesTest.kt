/*
 * Checks two community rules against the stub server. PagingDataHelper's load state follows the
 * has_next flag of each topic page passed through bindPaging. The search screen's history keeps
 * the last four distinct keywords, newest first. Each test gets a fresh server from
 * TestServer.start in start, and stop shuts it down again.
 */
package com.ai.ecolor.community

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.community.CommunitySearchActivity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.community.bean.TopicList
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.utils.PagingDataHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ApiService
import unnamed.SettingsStore
import unnamed.bindPaging

/** The rules the community jobs rest on: paging follows has_next; the search history keeps the last four keywords. */
@RunWith(RobolectricTestRunner::class)
class CommunityRulesTest {
    private lateinit var server: StubServer

    @Before fun start() { server = TestServer.start() }

    @After fun stop() = server.stop()

    @Test fun pagingAsksForMoreOnlyWhileTheServerSaysHasNext() {
        val token = account("ann@ecolor.example")
        // Nine topics are posted by the signed-in account, so the topic list runs past its first
        // page.
        repeat(9) { call("community/topic/create", token, mapOf("content" to "Lamp $it")) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var loads = 0
        val helper = PagingDataHelper(SmartRefreshLayout(host), onRefresh = {}, onLoad = { loads++ })
        val first = ApiService.instance.getTopicList(0).blockingFirst()
        Observable.just(first).bindPaging(helper).subscribe()
        assertTrue(first.data!!.has_next && helper.checkLoadState())
        // The second request passes the first page's last topic_time as the cursor for the next
        // page.
        val last = ApiService.instance.getTopicList(0, first.data!!.topic_list!!.last().topic_time).blockingFirst()
        Observable.just(last).bindPaging(helper).subscribe()
        assertEquals(12, first.data!!.topic_list!!.size + last.data!!.topic_list!!.size)
        // The last page carries has_next false, so the helper stops asking for more; a failed
        // response with code 500 and no data keeps that state false.
        assertFalse(helper.checkLoadState())
        Observable.just(Resp<TopicList>(500)).bindPaging(helper).subscribe()
        assertFalse(helper.checkLoadState())
        // Binding pages, the failed one included, never fired the onLoad callback.
        assertEquals(0, loads)
    }

    @Test fun searchHistoryKeepsTheLastFourKeywordsNewestFirst() {
        val search = Robolectric.buildActivity(CommunitySearchActivity::class.java).setup().get()
        val box = search.findViewById<EditText>(R.id.aatSearch)
        // Worked example: the second lamp moves to the front instead of adding a copy (lamp, desk,
        // car). Then music and tv push car out past four, leaving tv, music, lamp, desk.
        for (keyword in listOf("lamp", "car", "desk", "lamp", "music", "tv")) {
            box.setText(keyword)
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // Each search waits until its keyword heads the history, so every save lands before
            // the next search starts.
            TestServer.waitFor("the search for $keyword") { SettingsStore.getCommunitySearchHistory().firstOrNull() == keyword }
        }
        assertEquals(listOf("tv", "music", "lamp", "desk"), SettingsStore.getCommunitySearchHistory())
    }
}
