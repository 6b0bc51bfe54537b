/*
 * Plays the person and the device for the app under Robolectric, from launch() to close(). Every
 * action finds its view among the windows on top, that is popups, then dialogs, then the activity.
 * It then sends touch, key or direct widget calls to that view and ends with settle(). settle()
 * idles the main looper and calls route() until nothing has moved for a while. route() keeps the
 * activity stack: it opens started intents through open(), destroys finished activities and
 * returns their results, resumes the activity that comes back on top, and grants requested
 * permissions. step() turns one text command into these actions and then calls report(), which
 * prints new mails, toasts and the screen from describe(), plus a PNG when out is set.
 */
package com.ai.ecolor.start

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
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
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.AbsSeekBar
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.NumberPicker
import android.widget.TimePicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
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
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays the device's part for the app under Robolectric: launches the manifest's launcher activity,
 * keeps the activity stack (starts, finishes, results, CLEAR_TOP/CLEAR_TASK), grants the runtime
 * permissions asked for, has a store app for market links and a mailbox for the server's mails, and
 * passes a person's fingers (taps, long presses, drags, sliders, pickers), typing, the keyboard's action
 * key, swipes, back presses and waits to the screen on top. [report] prints the screen and, with [out],
 * writes it as a PNG (needs @GraphicsMode(NATIVE)).
 */
class AppHost(private val out: File? = null, private val print: (String) -> Unit = ::println) {
    val app = RuntimeEnvironment.getApplication()!!
    /**
     * The activity stack, bottom first; top is its last entry, and only open() and route() add to
     * it or remove from it.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /** Each open activity's state: created (finished in onCreate), resumed or stopped. */
    private val state = HashMap<Activity, String>()
    /** Who asked for a result: the started intent and the activity waiting for it. */
    private val waiting = HashMap<Activity, Pair<Activity, Intent>>()
    /**
     * The last permission request answered, compared by identity so that the same request is not
     * granted twice.
     */
    private var handledPermissions: Any? = null
    /**
     * How many shown toasts report() has already printed.
     */
    private var toastsSeen = 0
    /** The person's mailbox: mails (to, text) the server sent, printed with the next screen. */
    private val mails = CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * Index in mails of the next mail that report() prints.
     */
    private var mailsSeen = 0
    /**
     * Counts printed screens and numbers the PNG files.
     */
    private var screens = 0
    /**
     * The last printed description and picture; report() prints only when one of them differs.
     */
    private var lastScreen = ""
    private var lastPicture: Bitmap? = null

    /**
     * Null once every activity has finished and route() has emptied the stack.
     */
    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Intents that went to other apps (the store...). */
    val leftApp = ArrayList<Intent>()
    /** The phone's other apps (Phone): each takes an intent it handles and the activity that sent it; true if it did. */
    val apps = ArrayList<(Intent, Activity?) -> Boolean>()
    /** Steps beyond a person's own actions, by their first word (the phone's camera, the lamps' key...). */
    val steps = HashMap<String, (String) -> Unit>()

    init {
        // Earlier PNGs are removed so that each run's numbered files start from 01.
        out?.apply { deleteRecursively(); mkdirs() }
        // A store app, as a phone has, for the market link: the update dialog's, and About's, which names the store's package.
        val store = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "com.android.vending.Store" }
        }
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        // The store is registered for the link both with and without its package set, so either
        // form of the intent resolves to it.
        shadowOf(app.packageManager).addResolveInfoForIntent(market, store)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(market).setPackage(store.activityInfo.packageName), store)
    }

    fun launch() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The first activity matching MAIN and LAUNCHER in this package; first() throws if the
        // manifest declares none.
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        print("launch ${launcher.name}")
        // Request code -1 means no result is awaited.
        open(main.setClassName(app, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
        settle()
    }

    /** A mail the server sent [to] the person. */
    fun mailed(to: String, text: String) { mails += to to text }

    /** The code in the last mail to [address], as a person copies it from their mail. */
    private fun codeOf(address: String): String =
        mails.lastOrNull { it.first.equals(address, true) }?.second?.let { Regex("\\b\\d{4,8}\\b").find(it)?.value }
            ?: error("no mail with a code to $address")

    // ---- a person's actions ----

    /** A finger's tap: a touch down and up on the view (or its clickable parent); a list's row is clicked as a row. */
    fun tap(target: String) {
        val view = find(target) ?: error("nothing to tap: $target on ${describe()}")
        var v: View? = view
        // Walks up from the found view to the first clickable one. A non-clickable row inside an
        // AdapterView is clicked as that list's item instead of being touched.
        while (v != null && !v.isClickable) {
            val list = v.parent as? AdapterView<*>
            if (list != null) {
                val at = list.getPositionForView(v)
                list.performItemClick(v, at, list.getItemIdAtPosition(at))
                return settle()
            }
            v = v.parent as? View
        }
        // A disabled clickable view is reported and left alone. If no ancestor was clickable, v is
        // null and the found view itself gets the touch.
        if (v?.isEnabled == false) return print("  $target is disabled: not tapped")
        touch(v ?: view)
        settle()
    }

    /** A long press: the finger held on the view past the long-press time, then lifted. */
    fun press(target: String) {
        val view = find(target) ?: error("nothing to press: $target on ${describe()}")
        if (!view.isEnabled) return print("  $target is disabled: not pressed")
        // Events go to the root of the view's window at the view's centre, so they pass through
        // every parent as a real touch does.
        val (root, x, y) = inWindow(view)
        val down = SystemClock.uptimeMillis()
        fingerOn(root, down, MotionEvent.ACTION_DOWN, x, y)
        // Looper time runs 600 ms past the long-press timeout, so the pending long-press callback
        // fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 600L))
        // A finger held still still reports where it is before it lifts.
        fingerOn(root, down, MotionEvent.ACTION_MOVE, x, y)
        fingerOn(root, down, MotionEvent.ACTION_UP, x, y)
        settle()
    }

    /** A finger put on the view, held a moment, moved [dx], [dy] pixels (as in the PNGs) or onto the view [to], and lifted. */
    fun drag(target: String, dx: Float, dy: Float, to: String? = null) {
        val view = find(target) ?: error("nothing to drag: $target on ${describe()}")
        val (root, x, y) = inWindow(view)
        // With to, the end point is the other view's centre as inWindow gives it; otherwise the
        // offsets are added to the start point.
        val (x2, y2) = if (to == null) x + dx to y + dy
            else inWindow(find(to) ?: error("nothing at $to on ${describe()}")).let { it.second to it.third }
        val down = SystemClock.uptimeMillis()
        fingerOn(root, down, MotionEvent.ACTION_DOWN, x, y)
        // Held a moment before it moves (less than a long press), as a finger that starts a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // 21 moves, i from 0 to 20, each 16 ms of looper time apart; i = 10 puts the finger
        // halfway, at x + (x2 - x) / 2.
        for (i in 0..20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            fingerOn(root, down, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 20, y + (y2 - y) * i / 20)
        }
        fingerOn(root, down, MotionEvent.ACTION_UP, x2, y2)
        settle()
    }

    /** A slider set to [value] as a finger does: touched at the value's place on the track (start, change, stop). */
    fun slide(target: String, value: Float) {
        val bar = find(target) as? AbsSeekBar ?: error("no slider $target on ${describe()}")
        if (!bar.isEnabled) return print("  $target is disabled: not moved")
        // Values outside min..max are rejected before any touch is sent.
        check(value >= bar.min && value <= bar.max) { "$target takes ${bar.min}..${bar.max}, not $value" }
        // The value maps linearly onto the track between the paddings: with min 0, max 100, width
        // 300 and 10 pixels of padding on each side, 50 lands at 10 + 0.5 × 280 = 150.
        val x = bar.paddingLeft + (value - bar.min) / (bar.max - bar.min) * (bar.width - bar.paddingLeft - bar.paddingRight)
        val down = SystemClock.uptimeMillis()
        // Down, move and up all happen at the same point, so the bar takes its progress from x
        // with one start, change and stop.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, bar.height / 2f, 0).also { bar.dispatchTouchEvent(it); it.recycle() }
        }
        settle()
    }

    /**
     * A picker turned to [value]: H:MM on a time picker (or a view holding an hour and a minute wheel), N on a number
     * wheel (its shown value, e.g. 45 for "45 mins", else its number). [target] null: the first picker on screen.
     */
    fun set(target: String?, value: String) {
        // A target names the view to search inside; null searches every window and keeps only
        // views that are on screen.
        val view = target?.let { find(it) ?: error("nothing to set: $it on ${describe()}") }
        val inside = (view?.let(::all) ?: windows().flatMap { all(it) }.filter { onScreen(it) })
        // A TimePicker takes the time if present; otherwise the first two NumberPicker wheels take
        // the hour and then the minute.
        val time = inside.firstOrNull { it is TimePicker } as TimePicker?
        val wheels = inside.filterIsInstance<NumberPicker>()
        if (":" in value) {
            // "7:05" is split and trimmed into 7 and 5; a part that is not a number throws.
            val (h, m) = value.split(":").map { it.trim().toInt() }
            if (time != null) { time.hour = h; time.minute = m }
            else if (wheels.size >= 2) { turn(wheels[0], "$h"); turn(wheels[1], "$m") }
            else error("no time picker ${target ?: ""} on ${describe()}")
        } else turn(wheels.firstOrNull() ?: error("no number picker ${target ?: ""} on ${describe()}"), value)
        settle()
    }

    /** Turns the wheel as a finger's scroll does: the value changes and its listener hears of it. */
    private fun turn(wheel: NumberPicker, value: String) {
        val shown = wheel.displayedValues
        // Without displayed values the index is the value minus minValue, so 45 on a wheel
        // starting at 0 is index 45. With them, it is the label equal to the value or starting
        // with it and a space, so 45 finds "45 mins".
        val index = if (shown == null) value.toInt() - wheel.minValue
            else shown.indexOfFirst { it.trim() == value || it.trim().startsWith("$value ") }
        check(index >= 0 && index <= wheel.maxValue - wheel.minValue) { "the wheel has no $value" }
        // setValueInternal is a private NumberPicker method reached by reflection; its true
        // argument notifies the value-change listener, which setValue does not do.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(wheel, wheel.minValue + index, true)
    }

    /** The keyboard's action key (search, done, next...) pressed on a field. */
    fun enter(target: String) {
        val field = field(target)
        field.requestFocus()
        // Only the action bits of imeOptions are kept.
        var action = field.imeOptions and EditorInfo.IME_MASK_ACTION
        // What the keyboard is told when the field names no action (TextView.onCreateInputConnection).
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED)
            action = if (field.focusSearch(View.FOCUS_DOWN) != null) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
        // onEditorAction runs the field's editor-action handling as the key press would.
        field.onEditorAction(action)
        settle()
    }

    fun type(target: String, text: String) {
        val field = field(target)
        field.requestFocus()
        // A "{code of ADDRESS}" placeholder is replaced by the first word of 4 to 8 digits in the
        // last mail to that address; codeOf throws if no such mail or code exists.
        field.setText(Regex("\\{code of ([^}]+)}").replace(text) { codeOf(it.groupValues[1].trim()) })
        // The cursor moves to the end, as it would after typing.
        field.setSelection(field.text.length)
        settle()
    }

    /** The text box found, or the first one inside the view found (a compound field). */
    private fun field(target: String): EditText {
        val view = find(target) ?: error("no field $target on ${describe()}")
        // A compound field is searched depth first, the view itself included.
        return all(view).firstOrNull { it is EditText } as EditText? ?: error("no field $target on ${describe()}")
    }

    /** Drags the pager (the first shown one, or [target]) a page to the left or right. */
    fun swipe(direction: String, target: String? = null) {
        val root = windows().first()
        // An explicit target comes first; otherwise the first shown ViewPager or ViewPager2 under
        // the first window, which is a popup or dialog whenever one is open.
        val pager = (if (target != null) find(target) else null)
            ?: all(root).firstOrNull { it.isShown && (it is ViewPager || it is ViewPager2) }
            ?: error("no pager on ${describe()}")
        val w = pager.width.toFloat()
        val y = pager.height / 2f
        // left moves the finger from 80% to 20% of the width, for example from 864 to 216 on a
        // 1080-pixel pager; right does the reverse.
        val (from, to) = if (direction == "left") 0.8f * w to 0.2f * w else 0.2f * w to 0.8f * w
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, t: Long) =
            MotionEvent.obtain(down, down + t, action, x, y, 0).also { pager.dispatchTouchEvent(it); it.recycle() }
        // Event times count from the down time, 10 ms per move and 110 ms for the up, so the
        // pager's speed comes from these stamps and not from the host's clock.
        send(MotionEvent.ACTION_DOWN, from, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, i * 10L)
        send(MotionEvent.ACTION_UP, to, 110)
        // The pager's scroller runs on frames: let them pass.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); pager.computeScroll() }
        settle()
    }

    fun back() {
        // The key goes to the last open dialog of the top activity when there is one, so a dialog
        // receives back before its activity does.
        val dialog = dialogs().lastOrNull()
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0)
            if (dialog != null) dialog.dispatchKeyEvent(event) else top?.dispatchKeyEvent(event)
        }
        settle()
    }

    fun pause(ms: Long) {
        // Real time passes, because replies arrive from other threads; every 20 ms turn also moves
        // the looper clock and routes any starts or finishes.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            route()
            Thread.sleep(20)
        }
        settle()
    }

    /**
     * Runs one line of a steps file: tap X | press X | drag X DX DY | drag X to Y | slide #id VALUE | set [#id] VALUE |
     * type #id text | enter #id | swipe left|right [#id] | back | wait MS | one of [steps].
     */
    fun step(line: String) {
        // The first word is the command and rest keeps everything after it; args splits rest on
        // whitespace for the commands that end in numbers.
        val words = line.trim().split(Regex("\\s+"), limit = 2)
        val rest = words.getOrElse(1) { "" }
        val args = rest.split(Regex("\\s+"))
        print("> ${line.trim()}")
        // drag, slide and set split their trailing numbers off and rejoin the words before them as
        // the target, so "slide Night light 40" targets "Night light" with 40. An unknown first
        // word is looked up in steps, and error() is thrown when none matches.
        when (words[0]) {
            "tap" -> tap(rest)
            "press" -> press(rest)
            "drag" -> rest.split(Regex("\\s+to\\s+"), limit = 2).let { if (it.size == 2) drag(it[0], 0f, 0f, it[1])
                else drag(args.dropLast(2).joinToString(" "), args[args.size - 2].toFloat(), args.last().toFloat()) }
            "slide" -> slide(args.dropLast(1).joinToString(" "), args.last().toFloat())
            "set" -> set(args.dropLast(1).joinToString(" ").ifEmpty { null }, args.last())
            "enter" -> enter(rest)
            "type" -> rest.split(Regex("\\s+"), limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
            "swipe" -> rest.split(Regex("\\s+")).let { swipe(it[0], it.getOrNull(1)) }
            "back" -> back()
            "wait" -> pause(rest.toLong())
            else -> steps[words[0]]?.invoke(rest) ?: error("unknown step: $line")
        }
        // Every step ends with a report, which prints only when something has changed.
        report()
    }

    // ---- what is on the screen ----

    /** The open dialogs of the activity on top (those of the activities under it are hidden with them). */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { d ->
        d.isShowing && (generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } ?: top) === top
    }.distinct()

    /** The windows on top first: open popups (menus), dialogs, then the activity. */
    private fun windows(): List<View> =
        popups().reversed() + dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(top?.window?.decorView)

    /** The shown popup windows (menus, drop-downs): the window manager's panels. */
    @Suppress("UNCHECKED_CAST")
    private fun popups(): List<View> {
        // mViews and mParams are private WindowManagerGlobal lists read by reflection; they are
        // kept in the same order, so index i pairs a view with its layout params.
        val global = WindowManagerGlobal.getInstance()
        fun <T> field(name: String) = WindowManagerGlobal::class.java.getDeclaredField(name).apply { isAccessible = true }.get(global) as List<T>
        val views = field<View>("mViews").toList()
        val params = field<WindowManager.LayoutParams>("mParams").toList()
        // Only sub-window types, which panels such as popup menus use, are kept; shown views of
        // other window types are left out.
        return views.filterIndexed { i, v -> v.isShown && params.getOrNull(i)?.type in
            WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW }
    }

    /**
     * A pre-order walk: the view first, then each child's subtree in child order.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Shown, and with some part inside the visible screen area.
     */
    private fun onScreen(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

    /**
     * A view on screen by "#id_name" or by its text (exact, else contained; case ignored), "X[2]" the second of them;
     * else one scrolled into view.
     */
    fun find(target: String): View? = find(target) { onScreen(it) } ?: find(target) { it.isShown }?.also {
        // A view that is shown but off screen, for example inside a scroller, is asked to bring
        // its whole area into view at once, and the UI settles before it is returned.
        it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true)
        settle()
    }

    private fun find(target: String, shown: (View) -> Boolean): View? {
        // X[n] is 1-based, so "OK[2]" is the second match; an n past the last match gives null.
        Regex("(.+)\\[(\\d+)]").matchEntire(target)?.let { return matches(it.groupValues[1], shown).getOrNull(it.groupValues[2].toInt() - 1) }
        return matches(target, shown).firstOrNull()
    }

    private fun matches(target: String, shown: (View) -> Boolean): List<View> {
        val views = windows().flatMap { all(it) }.filter(shown)
        if (target.startsWith("#")) {
            // The id name is looked up in the app's package first.
            var id = app.resources.getIdentifier(target.substring(1), "id", app.packageName)
            // The toolbar's navigation button (up, or the home tab's list toggle) has no id of its own.
            if (target == "#navigation" && id == 0) return views.filterIsInstance<Toolbar>().mapNotNull { bar ->
                views.firstOrNull { it is ImageButton && it.parent === bar && it.drawable != null && it.drawable === bar.navigationIcon }
            }
            // The platform's own ids (a time picker dialog's #timePicker, a dialog's #custom panel...).
            if (id == 0) id = app.resources.getIdentifier(target.substring(1), "id", "android")
            // An id of 0 means the name exists in neither package, and the id != 0 test stops
            // views without an id from matching it.
            return views.filter { it.id == id && id != 0 }
        }
        val texts = views.filterIsInstance<TextView>()
        // A trimmed, case-ignoring exact match wins; only when none exists does a contained match
        // count, so "Save" prefers a "Save" view over "Save all".
        return texts.filter { it.text.toString().trim().equals(target, true) }
            .ifEmpty { texts.filter { it.text.toString().contains(target, true) } }
    }

    fun visibleFragments(activity: Activity? = top): List<Fragment> {
        // Keeps the fragments that are visible and whose view is on screen, each followed by its
        // own visible children, depth first.
        fun walk(list: List<Fragment>): List<Fragment> = list.filter { it.isVisible && it.view?.let(::onScreen) == true }
            .flatMap { listOf(it) + walk(it.childFragmentManager.fragments) }
        // An activity that is not a FragmentActivity has no fragments to list.
        return walk((activity as? FragmentActivity)?.supportFragmentManager?.fragments ?: emptyList())
    }

    /**
     * Each on-screen TextView gives one entry, or none when it has no text, no hint and is not a
     * switch.
     */
    private fun texts(root: View): List<String> = all(root).filter { it is TextView && onScreen(it) }.mapNotNull {
        val t = it as TextView
        // A switch or tick box shows its state: [x] on, [ ] off.
        val box = if (t is CompoundButton) (if (t.isChecked) "[x]" else "[ ]") else null
        when {
            // Line breaks become spaces so each view stays one entry, and a switch puts its mark
            // before its text.
            t.text.isNotBlank() -> listOfNotNull(box, t.text.toString().trim().replace('\n', ' ')).joinToString(" ")
            // An empty EditText shows its hint in brackets.
            t is EditText && !t.hint.isNullOrBlank() -> "[${t.hint}]"
            else -> box
        }
    }

    fun describe(): String {
        val activity = top ?: return "(no activity: the app has closed)"
        val sb = StringBuilder(activity.javaClass.simpleName)
        val fragments = visibleFragments(activity).map { it.javaClass.simpleName }
        if (fragments.isNotEmpty()) sb.append("\n  fragments: ").append(fragments.joinToString(", "))
        // A pager gives its 1-based page and page count, so currentItem 0 of 3 prints "page 1 of
        // 3".
        activity.window?.decorView?.let { all(it) }?.filter { onScreen(it) }?.forEach {
            if (it is ViewPager) sb.append("\n  pager: page ${it.currentItem + 1} of ${it.adapter?.count}")
            if (it is ViewPager2) sb.append("\n  pager: page ${it.currentItem + 1} of ${it.adapter?.itemCount}")
        }
        activity.window?.decorView?.let { sb.append("\n  texts: ").append(texts(it).joinToString(" | ")) }
        // Dialogs and then popups are listed after the activity's texts.
        dialogs().forEach { d -> sb.append("\n  dialog ${d.javaClass.simpleName}: ").append(d.window?.decorView?.let { texts(it).joinToString(" | ") }) }
        popups().forEach { sb.append("\n  popup: ").append(texts(it).joinToString(" | ")) }
        return sb.toString()
    }

    /** Prints the screen (and writes its PNG) when it differs from the last one printed. */
    fun report() {
        // Mails and toasts are each printed once, by counting how many have been printed so far.
        while (mailsSeen < mails.size) mails[mailsSeen++].let { print("  mail to ${it.first}: ${it.second}") }
        val toasts = shadowOf(app).shownToasts
        while (toastsSeen < toasts.size) {
            // A toast with a TextView as its view gives that view's text; otherwise the latest
            // toast's text is printed.
            val text = (toasts[toastsSeen++].view as? TextView)?.text ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            print("  toast: $text")
        }
        val screen = describe()
        // A new picture with the same texts (a colour painted, a switch moved) is a new screen too.
        val picture = out?.takeIf { top != null }?.let { draw() }
        // Unchanged texts together with an unchanged or absent picture print nothing; sameAs
        // compares the pixels.
        if (screen == lastScreen && (picture == null || picture.sameAs(lastPicture))) return
        // same is true when only the picture changed.
        val same = screen == lastScreen
        lastScreen = screen
        lastPicture = picture
        screens++
        val png = picture?.let { File(out, "%02d-%s.png".format(screens, top!!.javaClass.simpleName)) }
        // Files are named by screen number and activity, for example 03-LoginActivity.png.
        png?.outputStream()?.use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        print("== screen $screens: " + (if (same) "${top!!.javaClass.simpleName}, the same texts, a new picture" else screen) +
            (png?.let { "\n  png: ${it.path}" } ?: ""))
    }

    /**
     * The top activity's decor is measured and laid out to exactly 1080 by 1920 pixels before it
     * is drawn.
     */
    private fun draw(width: Int = 1080, height: Int = 1920): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        top!!.window.decorView.let {
            it.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, width, height)
            it.draw(canvas)
        }
        for (dialog in dialogs()) {
            val decor = dialog.window?.decorView ?: continue
            // Every dialog first dims what lies under it with half-transparent black, so stacked
            // dialogs dim the screen more.
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            // A window that asks for the whole screen (a full-screen dialog) gets it; others wrap their content.
            fun spec(size: Int, asked: Int?) =
                View.MeasureSpec.makeMeasureSpec(size, if (asked == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST)
            // A window asking for MATCH_PARENT is measured to exactly the full size; any other
            // size gets at most the full size.
            decor.measure(spec(width, dialog.window?.attributes?.width), spec(height, dialog.window?.attributes?.height))
            decor.layout(0, 0, decor.measuredWidth, decor.measuredHeight)
            canvas.save()
            // Each dialog is centred: a decor 600 pixels wide starts at (1080 - 600) / 2 = 240.
            canvas.translate((width - decor.measuredWidth) / 2f, (height - decor.measuredHeight) / 2f)
            decor.draw(canvas)
            canvas.restore()
        }
        for (popup in popups()) {
            val at = popup.layoutParams as WindowManager.LayoutParams
            canvas.save()
            // Popups are drawn last, at their layout params' x and y.
            canvas.translate(at.x.toFloat(), at.y.toFloat())
            popup.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    // ---- the activity stack ----

    private fun controller(activity: Activity) = stack.first { it.get() === activity }

    private fun open(intent: Intent, requestCode: Int) {
        // The system's permission screen: answered by grantPermissions.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return
        // caller is read before the new activity is pushed onto the stack.
        val caller = top
        // Explicit intents skip resolution; implicit ones are resolved through the package
        // manager.
        val resolved = if (intent.component != null) null
            else app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
        val className = intent.component?.className ?: resolved?.name
        // No class, or a class in another package, means the intent leaves the app: the first
        // handler in apps that returns true takes it, otherwise it is recorded in leftApp.
        if (className == null || (resolved != null && resolved.packageName != app.packageName)) {
            if (apps.any { it(intent, caller) }) return
            print("  leaves the app for ${resolved?.packageName ?: "nothing that handles it"}: ${intent.action} ${intent.dataString ?: ""}")
            leftApp += intent
            return
        }
        val cls = Class.forName(className).asSubclass(Activity::class.java)
        // CLEAR_TASK finishes every activity on the stack. CLEAR_TOP finishes the last activity of
        // the same class and everything above it. route() removes the finished ones later.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = stack.indexOfLast { it.get().javaClass == cls }
            if (at >= 0) stack.drop(at).forEach { it.get().finish() }
        }
        // Only a resumed caller is paused here, and it is stopped only after the new activity is
        // up: pause, then start, then stop.
        val pausing = caller?.takeIf { state[it] == "resumed" }
        pausing?.let { controller(it).pause() }
        val started = Robolectric.buildActivity(cls, intent)
        stack.add(started)
        // A request code of -1 means a plain start; any other code records the caller and the
        // intent, so route() can return the result when the new activity finishes.
        if (caller != null && requestCode >= 0) waiting[started.get()] = caller to intent
        started.create()
        state[started.get()] = "created"
        // An activity that finishes in onCreate stays "created" and is never started or resumed;
        // route() then destroys it.
        if (!started.get().isFinishing) {
            started.start().postCreate(null).resume().visible().topActivityResumed(true)
            state[started.get()] = "resumed"
        }
        pausing?.let {
            // State is saved before the stop.
            controller(it).saveInstanceState(Bundle()).stop()
            state[it] = "stopped"
        }
    }

    /** Starts what was started, closes what finished, resumes the activity that comes back on top; true if anything moved. */
    private fun route(): Boolean {
        var moved = false
        // The shadow hands the latest start first: take them all, open them in order.
        val starts = generateSequence { top?.let { shadowOf(it).nextStartedActivityForResult } }.toList()
        // All queued starts are collected first, all from the activity that is on top at that
        // moment, and only then opened.
        starts.reversed().forEach { open(it.intent, it.requestCode); moved = true }
        // Finished activities are closed from the top down; a resumed one is paused and stopped
        // before it is destroyed.
        for (c in stack.toList().reversed()) {
            val activity = c.get()
            if (!activity.isFinishing) continue
            if (state[activity] == "resumed") c.pause().stop()
            c.destroy()
            stack.remove(c)
            state.remove(activity)
            // An activity that was started for a result sends its result code and intent back to
            // the caller through receiveResult.
            waiting.remove(activity)?.let { (caller, request) ->
                shadowOf(caller).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            moved = true
        }
        // An activity left stopped on top is restarted and resumed, as happens when the activity
        // above it closes.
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
        // The shadow keeps the last request, so without this check the same request would be
        // granted again on every route().
        if (request === handledPermissions) return
        handledPermissions = request
        print("  permissions asked for and granted: ${request.requestedPermissions.joinToString { it.substringAfterLast('.') }}")
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // onRequestPermissionsResult is called directly, with every requested permission marked
        // granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Runs the main looper (replies come to it from the network threads) until nothing has moved for [quietMs]. */
    fun settle(quietMs: Long = 300, maxMs: Long = 10_000) {
        val start = System.currentTimeMillis()
        var quietSince = start
        while (true) {
            // Each turn moves the looper clock 20 ms and sleeps 20 ms of real time so network
            // threads can post. Any movement restarts the quiet period.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (route()) quietSince = System.currentTimeMillis()
            val now = System.currentTimeMillis()
            // The loop ends after quietMs with nothing moving, or after maxMs in any case, so a
            // screen that keeps posting work stops the wait at 10 seconds.
            if (now - quietSince >= quietMs || now - start >= maxMs) break
            Thread.sleep(20)
        }
    }

    /** Closes every activity left (the end of a run). */
    fun close() {
        // runCatching keeps one failing finish() from stopping the others; route() then destroys
        // them all and delivers any results.
        stack.reversed().forEach { runCatching { it.get().finish() } }
        route()
    }

    /** The view's window, and its centre in that window. */
    private fun inWindow(view: View): Triple<View, Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The centre is the window location plus half the size: a 200 by 100 view at (40, 300)
        // gives (140, 350).
        return Triple(view.rootView, at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    /** One finger event given to the window at ([x], [y]), as the screen hands it on. */
    private fun fingerOn(root: View, down: Long, action: Int, x: Float, y: Float) =
        MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).also { root.dispatchTouchEvent(it); it.recycle() }

    /**
     * The touch goes straight to the view at its own centre, in its own coordinates, with one time
     * stamp for both down and up.
     */
    private fun touch(view: View) {
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(t, t, action, view.width / 2f, view.height / 2f, 0).also { view.dispatchTouchEvent(it); it.recycle() }
        }
    }
}
