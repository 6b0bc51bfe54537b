/*
 * Row holder for empty entries, adding nothing to BaseGroupAddDeviceStatusHolder.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View

class ItemGroupAddStatusEmptyViewHolder(view: View) :
    BaseGroupAddDeviceStatusHolder(view) {
}
