package com.ai.ecolor.widget

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * The main screen's tab navigator: each tab's fragment is added once, tagged with its destination
 * id, and from then on only shown or hidden, so a tab keeps its views and state across switches
 * instead of being replaced and rebuilt as the default FragmentNavigator does.
 */
@Navigator.Name("fragment")
class FixFragmentNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        if (manager.isStateSaved) return null
        val tag = destination.id.toString()
        val transaction = manager.beginTransaction()
        manager.fragments.filter { it.tag != tag && !it.isHidden }.forEach { transaction.hide(it) }
        var fragment = manager.findFragmentByTag(tag)
        if (fragment == null) {
            val className = destination.className.let { if (it.startsWith(".")) context.packageName + it else it }
            fragment = manager.fragmentFactory.instantiate(context.classLoader, className)
            fragment.arguments = args
            transaction.add(containerId, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        transaction.setPrimaryNavigationFragment(fragment).setReorderingAllowed(true).commit()
        return destination
    }
}
