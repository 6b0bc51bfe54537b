/*
 * Receives item-selection and edit events from the scenes grid adapter and ignores both.
 */
package com.ai.ecolor.modules.mine.preview

import com.ai.ecolor.modules.home.adapter.ComCirculRvAdapter

class ScenesItemCallback : ComCirculRvAdapter.ItemActionListener {
    override fun onItemSelected(position: Int) {

    }

    override fun onEdit(position: Int) {

    }
}
