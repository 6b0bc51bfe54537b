/*
 * Base ViewModel holding one MutableLiveData of Event wrappers, inherited by subclasses.
 */
package com.ai.ecolor.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import unnamed.Event

open class SimpleViewModel:ViewModel(){
    val eventLiveData: MutableLiveData<Event<Any>> = MutableLiveData()

}
