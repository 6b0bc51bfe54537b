/*
 * Keeps open activities in one stack, top last, and finishes them by instance, by class, by
 * position, or all but the bottom one. Every finishing path goes through finishActivity, which
 * also takes the activity out of the stack.
 */
package unnamed

import android.app.Activity
import java.util.Stack

/**
 * The app's activity stack: BaseActivity adds each activity in onCreate and drops it in onDestroy;
 * screens close activities through it by instance or by class.
 */
class Navigator private constructor() {

    private val activities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        // Removing first moves an activity already present to the top instead of listing it twice.
        activities.remove(activity)
        activities.add(activity)
    }

    /** The activity on top, or null when none is open. */
    fun currentActivity(): Activity? = activities.lastOrNull()

    /** Drops [activity] from the stack and finishes it unless it is already finishing. */
    fun finishActivity(activity: Activity?) {
        activity ?: return
        activities.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /** Finishes every open activity of class [cls]. */
    fun finishActivities(cls: Class<*>) {
        // Only exact class matches finish; subclasses of cls stay open.
        activities.filter { it.javaClass == cls }.forEach { finishActivity(it) }
    }

    fun finishCurrentActivity() {
        finishActivity(currentActivity())
    }

    /**
     * Goes back to the topmost open activity of class [cls] by finishing every activity above
     * it; does nothing when none is open.
     */
    fun navigateTo(cls: Class<*>) {
        val index = activities.indexOfLast { it.javaClass == cls }
        if (index < 0) return
        // Example: with stack [Home, List, Detail, Edit] and class List, index is 1, so Detail and
        // Edit finish. toList copies the range because finishActivity removes from the live stack
        // underneath it.
        activities.subList(index + 1, activities.size).toList().forEach { finishActivity(it) }
    }

    /** Finishes [activity] together with every activity opened above it. */
    fun finishTo(activity: Activity) {
        val index = activities.indexOf(activity)
        if (index < 0) {
            finishActivity(activity)
            return
        }
        activities.subList(index, activities.size).toList().forEach { finishActivity(it) }
    }

    /**
     * Back to the home screen (the bottom of the stack) after a lost connection or a logout:
     * every other activity, [activity] included, is finished.
     */
    fun exitToHome(activity: Activity) {
        // drop(1) works on a copy, so the bottom activity stays and every one above it finishes.
        activities.drop(1).forEach { finishActivity(it) }
        if (activities.firstOrNull() !== activity) {
            finishActivity(activity)
        }
    }

    companion object {
        private val instance = Navigator()

        @JvmStatic
        fun getInstance(): Navigator = instance
    }
}
