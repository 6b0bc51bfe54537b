package com.ai.ecolor.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import unnamed.e40

open class SimpleViewModel:ViewModel(){
    /**
     * Shared event channel that subclasses inherit; it starts with no value set.
     */
    val eventLiveData: MutableLiveData<e40<Any>> = MutableLiveData()

}
