/*
 * Holds an observable font setting value, starting at zero.
 */
package com.peldeno.cc.modules.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SettingViewModel : ViewModel() {
    val fontSettingValueLiveData = MutableLiveData<Int>(0)
}
