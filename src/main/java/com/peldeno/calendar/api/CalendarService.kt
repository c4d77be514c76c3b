/*
 * Declares the Retrofit endpoints for remote schedules, each returning an RxJava Observable of an
 * HttpResult wrapper. Add and update send a whole event as the request body, get and delete
 * address one event by its id query parameter, and the list calls take an account plus, for the
 * two sync calls, a start time.
 */
package com.peldeno.calendar.api

import com.peldeno.calendar.api.pojo.CalendarEvent
import com.peldeno.common.network.base.HttpResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface CalendarService {
    @GET("schedule/synchronizations")
    fun syncByUpdateTime(
            @Query("account") account: String, @Query("startTime") startTime: String
    ): Observable<HttpResult<List<CalendarEvent>>>

    @POST("schedule")
    fun add(@Body event: CalendarEvent): Observable<HttpResult<CalendarEvent>>

    @PUT("schedule")
    fun update(@Body event: CalendarEvent): Observable<HttpResult<CalendarEvent>>

    @GET("schedule")
    fun get(@Query("id") id: String): Observable<HttpResult<CalendarEvent>>

    /**
     * Unlike get, the id here may be null.
     */
    @DELETE("schedule")
    fun delete(@Query("id") id: String?): Observable<HttpResult<Any>>

    @GET("schedule/interface/homePages")
    fun getWorkingSchedule(@Query("account") account: String): Observable<HttpResult<List<CalendarEvent>>>

    @GET("schedule/interface/periodSchedules")
    fun syncPeriodSchedules(@Query("account") account: String, @Query("startTime") startTime: String): Observable<HttpResult<List<CalendarEvent>>>

}
