/*
 * Extends SimpleViewModel, so observers use its inherited eventLiveData stream.
 */
package com.ai.ecolor.viewModel

import androidx.lifecycle.MutableLiveData

import unnamed.Event

//长按事件
class LongClickEventLiveData: SimpleViewModel() {
    init {
        MutableLiveData<Event<Any>>()
    }
}
