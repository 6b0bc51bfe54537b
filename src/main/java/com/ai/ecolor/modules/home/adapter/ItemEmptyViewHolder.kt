/*
 * Row holder for empty entries, adding nothing to BaseCommonNameViewHolder.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View

class ItemEmptyViewHolder(view: View) : BaseCommonNameViewHolder(view)
