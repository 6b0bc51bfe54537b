/*
 * Declares an open RadioGroup with the two standard view constructors and an open inner hierarchy
 * listener whose child-added and child-removed callbacks do nothing, so a subclass overrides only
 * the callback it needs.
 */
package com.ai.ecolor.widget.radiogroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup

/**
 * A RadioGroup whose hierarchy listener subclasses can extend: RadioGroup keeps tracking its buttons itself and passes
 * every child added or removed on to the listener set with setOnHierarchyChangeListener.
 */
open class CustomRadioGroup : RadioGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Inner, so an override can reach the enclosing group's members.
     */
    open inner class PassThroughHierarchyChangeListener : OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {}
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    }
}
