package com.ai.ecolor.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Plays the device's part for the app under Robolectric: launches the manifest's launcher activity,
 * keeps the activity stack (starts, finishes, results, CLEAR_TOP/CLEAR_TASK), grants the runtime
 * permissions asked for, has a store app for market links, and passes a person's taps, typing,
 * swipes, back presses and waits to the screen on top. [report] prints the screen and, with [out],
 * writes it as a PNG (needs @GraphicsMode(NATIVE)).
 */
class AppHost(private val out: File? = null, private val print: (String) -> Unit = ::println) {
    val app = RuntimeEnvironment.getApplication()!!
    private val stack = ArrayList<ActivityController<out Activity>>()
    /** Each open activity's state: created (finished in onCreate), resumed or stopped. */
    private val state = HashMap<Activity, String>()
    /** Who asked for a result: the started intent and the activity waiting for it. */
    private val waiting = HashMap<Activity, Pair<Activity, Intent>>()
    private var handledPermissions: Any? = null
    private var toastsSeen = 0
    private var screens = 0
    private var lastScreen = ""

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Intents that went to other apps (the store...). */
    val leftApp = ArrayList<Intent>()
    /** The phone's other apps (Phone): each takes an intent it handles and the activity that sent it; true if it did. */
    val apps = ArrayList<(Intent, Activity?) -> Boolean>()
    /** Steps beyond a person's own actions, by their first word (the phone's camera, the lamps' key...). */
    val steps = HashMap<String, (String) -> Unit>()

    init {
        out?.apply { deleteRecursively(); mkdirs() }
        // A store app, as a phone has, for the update dialog's market link.
        val store = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "com.android.vending.Store" }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}")), store)
    }

    fun launch() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        print("launch ${launcher.name}")
        open(main.setClassName(app, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
        settle()
    }

    // ---- a person's actions ----

    fun tap(target: String) {
        val view = find(target) ?: error("nothing to tap: $target on ${describe()}")
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        if (v != null) v.performClick() else touch(view)
        settle()
    }

    fun type(target: String, text: String) {
        val field = find(target) as? EditText ?: error("no field $target on ${describe()}")
        field.requestFocus()
        field.setText(text)
        field.setSelection(field.text.length)
        settle()
    }

    /** Drags the pager (the first shown one, or [target]) a page to the left or right. */
    fun swipe(direction: String, target: String? = null) {
        val root = windows().first()
        val pager = (if (target != null) find(target) else null)
            ?: all(root).firstOrNull { it.isShown && (it is ViewPager || it is ViewPager2) }
            ?: error("no pager on ${describe()}")
        val w = pager.width.toFloat()
        val y = pager.height / 2f
        val (from, to) = if (direction == "left") 0.8f * w to 0.2f * w else 0.2f * w to 0.8f * w
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, t: Long) =
            MotionEvent.obtain(down, down + t, action, x, y, 0).also { pager.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, from, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, i * 10L)
        send(MotionEvent.ACTION_UP, to, 110)
        // The pager's scroller runs on frames: let them pass.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); pager.computeScroll() }
        settle()
    }

    fun back() {
        val dialog = dialogs().lastOrNull()
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0)
            if (dialog != null) dialog.dispatchKeyEvent(event) else top?.dispatchKeyEvent(event)
        }
        settle()
    }

    fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            route()
            Thread.sleep(20)
        }
        settle()
    }

    /** Runs one line of a steps file: tap X | type #id text | swipe left|right [#id] | back | wait MS | one of [steps]. */
    fun step(line: String) {
        val words = line.trim().split(Regex("\\s+"), limit = 2)
        val rest = words.getOrElse(1) { "" }
        print("> ${line.trim()}")
        when (words[0]) {
            "tap" -> tap(rest)
            "type" -> rest.split(Regex("\\s+"), limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
            "swipe" -> rest.split(Regex("\\s+")).let { swipe(it[0], it.getOrNull(1)) }
            "back" -> back()
            "wait" -> pause(rest.toLong())
            else -> steps[words[0]]?.invoke(rest) ?: error("unknown step: $line")
        }
        report()
    }

    // ---- what is on the screen ----

    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The windows on top first: open dialogs, then the activity. */
    private fun windows(): List<View> =
        dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(top?.window?.decorView)

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun onScreen(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

    /** A view on screen by "#id_name" or by its text (exact, else contained; case ignored); else one scrolled into view. */
    fun find(target: String): View? = find(target) { onScreen(it) } ?: find(target) { it.isShown }?.also {
        it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true)
        settle()
    }

    private fun find(target: String, shown: (View) -> Boolean): View? {
        val views = windows().flatMap { all(it) }.filter(shown)
        if (target.startsWith("#")) {
            val id = app.resources.getIdentifier(target.substring(1), "id", app.packageName)
            return views.firstOrNull { it.id == id && id != 0 }
        }
        val texts = views.filterIsInstance<TextView>()
        return texts.firstOrNull { it.text.toString().trim().equals(target, true) }
            ?: texts.firstOrNull { it.text.toString().contains(target, true) }
    }

    fun visibleFragments(activity: Activity? = top): List<Fragment> {
        fun walk(list: List<Fragment>): List<Fragment> = list.filter { it.isVisible && it.view?.let(::onScreen) == true }
            .flatMap { listOf(it) + walk(it.childFragmentManager.fragments) }
        return walk((activity as? FragmentActivity)?.supportFragmentManager?.fragments ?: emptyList())
    }

    private fun texts(root: View): List<String> = all(root).filter { it is TextView && onScreen(it) }.mapNotNull {
        val t = it as TextView
        when {
            t.text.isNotBlank() -> t.text.toString().trim().replace('\n', ' ')
            t is EditText && !t.hint.isNullOrBlank() -> "[${t.hint}]"
            else -> null
        }
    }

    fun describe(): String {
        val activity = top ?: return "(no activity: the app has closed)"
        val sb = StringBuilder(activity.javaClass.simpleName)
        val fragments = visibleFragments(activity).map { it.javaClass.simpleName }
        if (fragments.isNotEmpty()) sb.append("\n  fragments: ").append(fragments.joinToString(", "))
        activity.window?.decorView?.let { all(it) }?.filter { onScreen(it) }?.forEach {
            if (it is ViewPager) sb.append("\n  pager: page ${it.currentItem + 1} of ${it.adapter?.count}")
            if (it is ViewPager2) sb.append("\n  pager: page ${it.currentItem + 1} of ${it.adapter?.itemCount}")
        }
        activity.window?.decorView?.let { sb.append("\n  texts: ").append(texts(it).joinToString(" | ")) }
        dialogs().forEach { d -> sb.append("\n  dialog ${d.javaClass.simpleName}: ").append(d.window?.decorView?.let { texts(it).joinToString(" | ") }) }
        return sb.toString()
    }

    /** Prints the screen (and writes its PNG) when it differs from the last one printed, or [always]. */
    fun report(always: Boolean = false) {
        val toasts = shadowOf(app).shownToasts
        while (toastsSeen < toasts.size) {
            val text = (toasts[toastsSeen++].view as? TextView)?.text ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            print("  toast: $text")
        }
        val screen = describe()
        if (screen == lastScreen && !always) return
        lastScreen = screen
        screens++
        val png = out?.takeIf { top != null }?.let { File(it, "%02d-%s.png".format(screens, top?.javaClass?.simpleName ?: "closed")) }
        print("== screen $screens: $screen" + (png?.let { "\n  png: ${it.path}" } ?: ""))
        if (png != null && top != null) draw(png)
    }

    private fun draw(file: File, width: Int = 1080, height: Int = 1920) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        top!!.window.decorView.let {
            it.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, width, height)
            it.draw(canvas)
        }
        for (dialog in dialogs()) {
            val decor = dialog.window?.decorView ?: continue
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
            decor.layout(0, 0, decor.measuredWidth, decor.measuredHeight)
            canvas.save()
            canvas.translate((width - decor.measuredWidth) / 2f, (height - decor.measuredHeight) / 2f)
            decor.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    // ---- the activity stack ----

    private fun controller(activity: Activity) = stack.first { it.get() === activity }

    private fun open(intent: Intent, requestCode: Int) {
        // The system's permission screen: answered by grantPermissions.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return
        val caller = top
        val resolved = if (intent.component != null) null
            else app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
        val className = intent.component?.className ?: resolved?.name
        if (className == null || (resolved != null && resolved.packageName != app.packageName)) {
            if (apps.any { it(intent, caller) }) return
            print("  leaves the app for ${resolved?.packageName ?: "nothing that handles it"}: ${intent.action} ${intent.dataString ?: ""}")
            leftApp += intent
            return
        }
        val cls = Class.forName(className).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = stack.indexOfLast { it.get().javaClass == cls }
            if (at >= 0) stack.drop(at).forEach { it.get().finish() }
        }
        val pausing = caller?.takeIf { state[it] == "resumed" }
        pausing?.let { controller(it).pause() }
        val started = Robolectric.buildActivity(cls, intent)
        stack.add(started)
        if (caller != null && requestCode >= 0) waiting[started.get()] = caller to intent
        started.create()
        state[started.get()] = "created"
        if (!started.get().isFinishing) {
            started.start().postCreate(null).resume().visible().topActivityResumed(true)
            state[started.get()] = "resumed"
        }
        pausing?.let {
            controller(it).saveInstanceState(Bundle()).stop()
            state[it] = "stopped"
        }
    }

    /** Starts what was started, closes what finished, resumes the activity that comes back on top; true if anything moved. */
    private fun route(): Boolean {
        var moved = false
        // The shadow hands the latest start first: take them all, open them in order.
        val starts = generateSequence { top?.let { shadowOf(it).nextStartedActivityForResult } }.toList()
        starts.reversed().forEach { open(it.intent, it.requestCode); moved = true }
        for (c in stack.toList().reversed()) {
            val activity = c.get()
            if (!activity.isFinishing) continue
            if (state[activity] == "resumed") c.pause().stop()
            c.destroy()
            stack.remove(c)
            state.remove(activity)
            waiting.remove(activity)?.let { (caller, request) ->
                shadowOf(caller).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            moved = true
        }
        top?.takeIf { state[it] == "stopped" }?.let {
            state[it] = "resumed"
            controller(it).restart().resume().topActivityResumed(true)
            moved = true
        }
        top?.let { grantPermissions(it) }
        return moved
    }

    /** A person allows what the app asks for. */
    private fun grantPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === handledPermissions) return
        handledPermissions = request
        print("  permissions asked for and granted: ${request.requestedPermissions.joinToString { it.substringAfterLast('.') }}")
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Runs the main looper (replies come to it from the network threads) until nothing has moved for [quietMs]. */
    fun settle(quietMs: Long = 300, maxMs: Long = 10_000) {
        val start = System.currentTimeMillis()
        var quietSince = start
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (route()) quietSince = System.currentTimeMillis()
            val now = System.currentTimeMillis()
            if (now - quietSince >= quietMs || now - start >= maxMs) break
            Thread.sleep(20)
        }
    }

    /** Closes every activity left (the end of a run). */
    fun close() {
        stack.reversed().forEach { runCatching { it.get().finish() } }
        route()
    }

    private fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(t, t, action, view.width / 2f, view.height / 2f, 0).also { view.dispatchTouchEvent(it); it.recycle() }
        }
    }
}
