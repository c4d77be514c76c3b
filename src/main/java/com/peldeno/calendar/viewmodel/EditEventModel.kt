/*
 * Sends event changes to the remote API and broadcasts each confirmed change through the SDK's
 * sync channel. Each method builds a Retrofit call, maps the response through a CCApiFunction
 * whose handleData hook does the side effect, and subscribes on the IO scheduler, so nothing runs
 * until the caller subscribes. Sync types are 0 for added, 1 for updated and -1 for deleted.
 */
package com.peldeno.calendar.viewmodel

import androidx.lifecycle.ViewModel
import com.peldeno.calendar.CCCalendarSDK
import com.peldeno.calendar.api.RetrofitApi
import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.calendar.api.pojo.CalendarSyncData
import com.peldeno.calendar.api.pojo.toRemoteEvent
import com.peldeno.calendar.model.Event
import com.peldeno.common.network.http.observer.CCApiFunction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class EditEventModel:ViewModel() {

    /**
     * add or update the event on the remote server and send the sync data
     */
    fun saveOrUpdate(event: Event): Observable<CalendarEvent> {
        // A null remoteId means the server has never seen this event, so it goes through add;
        // otherwise update. Both branches stamp the user account and name from the SDK options,
        // which end up null when no options are set.
        val request = if (event.remoteId ==null){
            val postControl = event.toRemoteEvent()
            postControl.account = CCCalendarSDK.ccCalendarOption?.getUserAccount()
            postControl.name = CCCalendarSDK.ccCalendarOption?.getUserName()
            RetrofitApi.getApiService().add(postControl)
        }else{
            val postControl = event.toRemoteEvent()
            postControl.account = CCCalendarSDK.ccCalendarOption?.getUserAccount()
            postControl.name = CCCalendarSDK.ccCalendarOption?.getUserName()
            RetrofitApi.getApiService().update(postControl)
        } .map(object : CCApiFunction<CalendarEvent>() {
            override fun handleData(data: CalendarEvent?) {
                data?.let {
                    // 0: added, 1: updated
                    val syncType = if (event.remoteId==null){
                        0
                    }else{
                        1
                    }
                    val syncData = CalendarSyncData(syncType,data)
                    CCCalendarSDK.calendarSync?.sendSyncData(syncData)
                    // Storing the server id sends the next save of this event through update.
                    event.remoteId = data.id
                }
            }

        })
        return request.subscribeOn(Schedulers.io())
    }

    /**
     * delete the event on the remote server and send the sync data
     */
    fun delete(event: Event):Observable<Any>{
        return RetrofitApi.getApiService().delete(event.remoteId).map(object :CCApiFunction<Any>(){
            // Gives a response with no body a value to emit, since an RxJava map cannot emit null.
            override fun handleNullData(): Any? {
                return Any()
            }
            override fun handleData(data: Any?) {
                // -1: deleted
                val syncData = CalendarSyncData(-1, event.toRemoteEvent())
                CCCalendarSDK.calendarSync?.sendSyncData(syncData)
            }

        }).subscribeOn(Schedulers.io())
    }

    fun getRemoteEventById(id: String):Observable<CalendarEvent>{
        return RetrofitApi.getApiService().get(id).map(object :CCApiFunction<CalendarEvent>(){
            override fun handleData(data: CalendarEvent?) {
                // Hands the fetched copy to updateLocalEventByRemote before the subscriber
                // receives it.
                data?.let { CCCalendarSDK.updateLocalEventByRemote(it) }
            }
        }).subscribeOn(Schedulers.io())
    }
}
