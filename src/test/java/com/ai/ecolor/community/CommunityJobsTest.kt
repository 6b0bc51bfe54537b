/*
 * Drives the community screens under Robolectric against a StubServer that is started before each
 * test and stopped after it. Tests sign in through account() and seed data with call() on the
 * server's commands, then open activities with open() or host CommunityAllFragment in a bare
 * AppCompatActivity and wait on its AllFragment or CommunityFragment lists. Assertions read back
 * both the views and the server's own answers (topics(), views(), message lists), so each flow is
 * checked from the tap to what the server stores.
 */
package com.ai.ecolor.community

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.account.signIn
import com.ai.ecolor.modules.community.CommunityAllFragment
import com.ai.ecolor.modules.community.CommunitySearchActivity
import com.ai.ecolor.modules.community.MsgDeleteListActivity
import com.ai.ecolor.modules.community.MsgListActivity
import com.ai.ecolor.modules.community.PersonalCenterActivity
import com.ai.ecolor.modules.community.PostedMsgActivity
import com.ai.ecolor.modules.community.bean.CommunityNotifyCountChageBean
import com.ai.ecolor.modules.community.subfragment.AllFragment
import com.ai.ecolor.modules.web.WebActivity
import com.ai.ecolor.modules.web.jsinterface.JsCommunity
import com.ai.ecolor.net.community.bean.Topic
import com.ai.ecolor.stub.server.StubServer
import com.luck.picture.lib.config.PictureConfig
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ApiService
import unnamed.UrlHelper
import unnamed.UserManager

/** The community jobs, through their screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {
    private lateinit var server: StubServer

    @Before fun start() { server = TestServer.start() }

    @After fun stop() = server.stop()

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first loads have begun before the test touches it; a null intent gives the default one.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    @Test fun postedTopicWithAnImageTopsTheFeed() {
        account("ann@ecolor.example")
        val post = open(PostedMsgActivity::class.java)
        // A 64-byte temporary file in the screen's cache folder serves as the chosen picture; its
        // name is what the uploaded address must end with, checked at the end.
        val picture = File.createTempFile("lamp", ".png", post.cacheDir).apply { writeBytes(ByteArray(64) { it.toByte() }) }
        post.findViewById<View>(R.id.ivPic).performClick()
        // The image button starts the picker for a result; the answer is fed back under that same
        // request, so the screen handles it as the picker's reply.
        val picker = shadowOf(post).nextStartedActivityForResult
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode)
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val images = post.findViewById<RecyclerView>(R.id.rvImageList)
        // The list gains its one row only after the upload, so the wait polls the adapter rather
        // than checking at once.
        post.waitFor("the upload") { images.adapter?.itemCount == 1 }
        // Tapped, the picture opens in a viewer through the app's file provider (a plain file address would throw there).
        images.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivImg).performClick()
        val viewer = shadowOf(post).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "content"), listOf(viewer.action, viewer.data?.scheme))
        post.findViewById<EditText>(R.id.cetContext).setText("My desk lamp at dusk")
        post.findViewById<View>(R.id.toolbar_menu_text).performClick()
        // The screen finishing is the sign that the post went through.
        post.waitFor("the post") { post.isFinishing }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its child fragments can be looked up on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CommunityAllFragment()).commitNow()
        // CommunityAllFragment holds tabs; the feed is the single AllFragment among its child
        // fragments.
        val feed = host.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<AllFragment>().single()
        host.waitFor("the feed") { feed.dataList.any { it is Topic } }
        // The first Topic in the feed must be the post just made; entry 0 is a List, not a Topic,
        // so the feed mixes entry kinds.
        val top = feed.dataList.first { it is Topic } as Topic
        assertEquals("My desk lamp at dusk", top.content)
        assertTrue(top.picture_url!!.single().startsWith("http://127.0.0.1:18080/") && top.picture_url!!.single().endsWith(picture.name))
        assertTrue(feed.dataList[0] is List<*>)
    }

    @Test fun signingInReloadsTheFeedWithMyOwnAndLikedTopics() {
        val ann = account("ann@ecolor.example")
        // Ann's topic and her like of topic 1 are made on the server with her token, so only the
        // feed's reload is under test.
        call("community/topic/create", ann, mapOf("content" to "Ann's lamp"))
        call("community/thumb", ann, mapOf("thumb_id" to 1, "type_id" to 1))
        // Signed out, the feed loads without a token and must mark nothing as hers.
        UserManager.instance.logout()
        // The controller is kept so the host can be paused and resumed after signing in.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = controller.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CommunityAllFragment()).commitNow()
        val feed = host.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<AllFragment>().single()
        host.waitFor("the feed") { feed.dataList.any { it is Topic } }
        assertFalse(feed.dataList.any { (it as? Topic)?.is_belong_me == true })
        // Signed in on the login screen, then back on the feed.
        signIn("ann@ecolor.example", "secret-123")
        // Pausing and resuming stands for coming back to the feed; the wait below depends on the
        // fragment reloading then.
        controller.pause().resume()
        host.waitFor("the feed with Ann's topic as hers") { feed.dataList.any { (it as? Topic)?.is_belong_me == true } }
        // Topic 1 has is_thumb only in the signed-in answer, from Ann's like above.
        assertTrue(feed.dataList.filterIsInstance<Topic>().single { it.topic_id == 1 }.is_thumb == true)
    }

    @Test fun aTappedVideoOpensThePagerAndCountsAView() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CommunityAllFragment()).commitNow()
        val tabs = host.supportFragmentManager.fragments.single()
        // Index 2 of the tab pager holds the videos tab, the single CommunityFragment among the
        // children.
        tabs.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpContainer).currentItem = 2
        val videos = tabs.childFragmentManager.fragments.filterIsInstance<com.ai.ecolor.modules.community.CommunityFragment>().single()
        val list = videos.requireView().findViewById<RecyclerView>(R.id.rv)
        host.waitFor("the videos") { (videos.adapter?.data?.size ?: 0) > 0 }
        val first = videos.adapter!!.data[0]
        // Taken before the tap, so a page loaded afterwards cannot change the expected count.
        val shown = videos.adapter!!.data.size
        list.rowWith(first.title).findViewById<View>(R.id.ct_root).performClick()
        val started = shadowOf(host).nextStartedActivity
        // The tap both starts the pager and makes the server count one view for the first video.
        host.waitFor("the view count") { views(first.guid) == 1 }
        // The pager is built from the very intent the tap started.
        val pager = open(com.ai.ecolor.modules.community.VideoViewPagerActivity::class.java, started)
        // The pager gets the list as loaded at the tap (the feed may load its next page meanwhile).
        assertEquals(shown, pager.videos.size)
        assertEquals(first.video_url, pager.videos[0].video_url)
    }

    /** The views the server counted for an article. */
    private fun views(guid: String): Int {
        // Called with an empty token; first{} throws if the guid is not on page 1 of the article
        // list.
        return call("article-list", "", mapOf("cmd" to "article-list", "page" to 1)).getJSONArray("data")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.getString("guid") == guid }.getInt("views") }
    }

    @Test fun aLikeRaisesTheCountOnTheServerAndAnUnlikeLowersIt() {
        account("ann@ecolor.example")
        val search = search("Welcome")
        val row = search.findViewById<RecyclerView>(R.id.rvList).rowWith("Welcome to the eColor community! Share your lamp setups here.")
        // An official topic is not under review; the like, comment and view controls show at 0 too.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvProcess).visibility)
        // compoundDrawablesRelative[0] is the start icon, so each of the three counters keeps its
        // icon.
        for (id in listOf(R.id.dtLive, R.id.dtMsg, R.id.dtSee)) assertTrue(row.findViewById<TextView>(id).compoundDrawablesRelative[0] != null)
        row.findViewById<View>(R.id.dtLive).performClick()
        // Read from the server through topics(), so this is the stored count, not the screen's.
        search.waitFor("the like") { topics().first { it.content!!.startsWith("Welcome") }.thumbs_up == 1 }
        assertTrue(topics().first { it.content!!.startsWith("Welcome") }.is_thumb == true)
        // A second tap within 800 ms counts as a double click and is ignored.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        // The row is looked up again, since the list may have rebound it after the like.
        search.findViewById<RecyclerView>(R.id.rvList).rowWith("Welcome to the eColor community! Share your lamp setups here.")
            .findViewById<View>(R.id.dtLive).performClick()
        search.waitFor("the unlike") { topics().first { it.content!!.startsWith("Welcome") }.thumbs_up == 0 }
    }

    private fun search(keyword: String): CommunitySearchActivity {
        val search = open(CommunitySearchActivity::class.java)
        // onEditorAction with IME_ACTION_SEARCH acts as pressing the keyboard's search key.
        search.findViewById<EditText>(R.id.aatSearch).apply { setText(keyword); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val list = search.findViewById<RecyclerView>(R.id.rvList)
        search.waitFor("the results") { (list.adapter?.itemCount ?: 0) > 0 }
        return search
    }

    @Test fun aSearchFindsOnlyTheMatchingTopics() {
        val search = search("firmware")
        val list = search.findViewById<RecyclerView>(R.id.rvList)
        // Exactly one of the server's topics contains "firmware".
        assertEquals(1, list.adapter!!.itemCount)
        list.rowWith("New firmware brings smoother music mode to the car light.")
    }

    @Test fun anEmptyPostIsRefusedByTheScreen() {
        account("ann@ecolor.example")
        val post = open(PostedMsgActivity::class.java)
        // Three spaces: text that is blank once trimmed must count as empty.
        post.findViewById<EditText>(R.id.cetContext).setText("   ")
        val send = post.findViewById<TextView>(R.id.toolbar_menu_text)
        assertFalse(send.isEnabled)
        send.performClick()
        // After the click on the disabled control, the main looper is drained so any work it
        // posted would have run.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(post.isFinishing)
        // The server still holds its 3 topics, so nothing was created.
        assertEquals(3, topics().size)
    }

    @Test fun myMessagesShowTheUnreadDotListReplyAndDelete() {
        val bob = account("bob@ecolor.example")
        // Ann's account is made last, and the screens below act as her: her unread dot and her
        // messages.
        val ann = account("ann@ecolor.example")
        val topic = call("community/topic/create", ann, mapOf("content" to "Ann's lamp")).getJSONObject("data").getInt("topic_id")
        // Bob's comment on Ann's topic is the one message she should see.
        call("community/comment/create", bob, mapOf("topic_id" to topic, "content" to "Lovely colours"))
        val centre = open(PersonalCenterActivity::class.java)
        centre.waitFor("the unread dot") { centre.findViewById<View>(R.id.vPoint).visibility == View.VISIBLE }
        centre.findViewById<View>(R.id.clMsg).performClick()
        val messages = open(MsgListActivity::class.java, shadowOf(centre).nextStartedActivity)
        val list = messages.findViewById<RecyclerView>(R.id.rvList)
        messages.waitFor("the message") { list.adapter?.itemCount == 1 }
        list.rowWith("Lovely colours").findViewById<View>(R.id.tvReply).performClick()
        // The reply form is the latest dialog, opened by the row's reply control.
        val reply = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.Dialog
        reply.findViewById<EditText>(R.id.cetContext).setText("Thank you!")
        reply.findViewById<View>(R.id.tvSend).performClick()
        messages.waitFor("Bob to get the reply") {
            // Checked on the server as Bob, since the reply is meant for him.
            call("community/message/list", bob, emptyMap()).getJSONObject("data").getJSONArray("message_list").toString().contains("Thank you!")
        }

        val delete = open(MsgDeleteListActivity::class.java)
        delete.waitFor("the message to delete") { delete.messages.size == 1 }
        // Three taps follow: the toolbar text, the delete control, then tvYes in the dialog that
        // appears; the list must then be empty.
        delete.findViewById<View>(R.id.toolbar_menu_text).performClick()
        delete.findViewById<View>(R.id.tvDelete).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.Dialog).findViewById<View>(R.id.tvYes).performClick()
        delete.waitFor("the delete") { delete.messages.isEmpty() }
        // Checked again through ApiService with the signed-in session, so the deletion reached the
        // server and not only the list.
        assertTrue(ApiService.instance.getMessages().blockingFirst().data!!.message_list!!.isEmpty())
    }

    @Test fun theTopicPageGetsTheTokenAndItsBridgeReportsCounts() {
        val token = account("ann@ecolor.example")
        // The address already has a query, so the token must be joined with "&", as the assert
        // below expects.
        val url = UrlHelper.getUrl("community?topic_id=1")
        val intent = Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), WebActivity::class.java)
            .putExtra("url_value", url).putExtra("title", "Community").putExtra("js_class", JsCommunity::class.java).putExtra("need_login", true)
        val page = open(WebActivity::class.java, intent)
        val web = page.findViewById<android.webkit.WebView>(R.id.web_view)
        assertEquals("$url&token=$token", shadowOf(web).lastLoadedUrl)
        // The page's script reaches the app under the name ecolorAppH5; the test calls that same
        // object directly.
        val bridge = shadowOf(web).getJavascriptInterface("ecolorAppH5") as JsCommunity
        val seen = mutableListOf<CommunityNotifyCountChageBean>()
        // A plain object with a @Subscribe method, so EventBus delivers each
        // CommunityNotifyCountChageBean to it.
        val listener = object { @Subscribe fun on(bean: CommunityNotifyCountChageBean) { seen += bean } }
        EventBus.getDefault().register(listener)
        // Two bridge calls for topic 1, types 1 and 7, each with number 1.
        bridge.community("""{"type":1,"topic_id":1,"number":1}""")
        bridge.community("""{"type":7,"topic_id":1,"number":1}""")
        // The listener stays registered through finish, and one event carrying both counts is
        // expected, so the two calls are reported together by the time the page ends.
        page.finish()
        EventBus.getDefault().unregister(listener)
        assertEquals(1, seen.single().topicId)
        assertEquals(1, seen.single().messageCount)
        assertEquals(1, seen.single().likeCount)
    }
}
