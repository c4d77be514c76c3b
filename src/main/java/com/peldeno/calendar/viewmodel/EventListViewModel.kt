/*
 * Holds the full event list and a search keyword, and republishes a filtered list whenever either
 * one changes. Two LiveData sources feed one MediatorLiveData. Each reruns the same
 * title-or-description substring filter using the other source's latest value.
 */
package com.peldeno.calendar.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.peldeno.calendar.model.Event

class EventListViewModel : ViewModel() {


    private var _keyWord: MutableLiveData<String> = MutableLiveData()
    private var _allList: MutableLiveData<List<Event>> = MutableLiveData( emptyList())

    val uiList = MediatorLiveData<List<Event>>()

    init {
        uiList.addSource(_allList) {
            var list = it
            // A blank keyword skips filtering. Matching uses the untrimmed keyword, so surrounding
            // spaces still count.
            if (!TextUtils.isEmpty(_keyWord.value?.trim())) {
                list = list.filter { item ->
                    item.title.contains(_keyWord.value!!) || item.description.contains(_keyWord.value!!)
                }
            }
            uiList.postValue(list)
        }
        uiList.addSource(_keyWord){
            var value = _allList.value?: emptyList()
            if (!TextUtils.isEmpty(it?.trim())) {
                value = value.filter { item ->
                    item.title.contains(it!!) || item.description.contains(it)
                }
            }
            uiList.postValue(value)
        }
    }

    fun initData(allList: List<Event>) {
        // postValue lets callers set this from any thread; the mediator recomputes when the value
        // is delivered on the main thread.
        _allList.postValue(allList)
    }

    fun search(text: String?) {
        _keyWord.postValue(text)
    }

}
