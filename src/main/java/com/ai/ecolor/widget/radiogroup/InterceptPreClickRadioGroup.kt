/*
 * Radio group that routes clicks on its InterceptPreClickRadioButtion children to one group-level
 * listener. Both constructors call setupListeners, which creates a shared forwarder and installs a
 * hierarchy listener. Each matching child added afterwards, including children inflated from XML,
 * gets the forwarder as its pre-click listener, and a removed child loses it. The forwarder then
 * passes each pre-click to ipreClickRadioGroup.
 */
package com.ai.ecolor.widget.radiogroup

import android.content.Context
import android.util.AttributeSet
import android.view.View

class InterceptPreClickRadioGroup : CustomRadioGroup {

    constructor(context: Context) : super(context) {
        setupListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupListeners()
    }

    interface GroupPreClickListener {
        fun onPreClick(button: InterceptPreClickRadioButtion)
    }

    /**
     * The group's listener is read at click time, so it can be set or replaced after the buttons
     * are added. While it is null, the click is dropped and the button stays unchecked.
     */
    class ButtonClickForwarder(val group: InterceptPreClickRadioGroup) :
        InterceptPreClickRadioButtion.PreClickListener {
        override fun onPreClick(button: InterceptPreClickRadioButtion) {
            group.ipreClickRadioGroup?.let {
                it.onPreClick(button)
                return
            }
        }
    }

    inner class ChildChangeListener : PassThroughHierarchyChangeListener() {
        /**
         * The as? casts skip children of other types, which keep no forwarder.
         */
        override fun onChildViewAdded(parent: View?, child: View?) {
            (child as? InterceptPreClickRadioButtion)?.ipreClickListener =
                clickForwarder
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {
            (child as? InterceptPreClickRadioButtion)?.ipreClickListener = null
        }
    }

    var ipreClickRadioGroup: GroupPreClickListener? = null

    /**
     * One forwarder is shared by all child buttons.
     */
    private var clickForwarder: ButtonClickForwarder? = null

    /**
     * A second call replaces the forwarder only for children added later, but every forwarder
     * points at this same group, so clicks behave the same.
     */
    fun setupListeners() {
        clickForwarder = ButtonClickForwarder(this)
        setOnHierarchyChangeListener(ChildChangeListener())
    }

}
