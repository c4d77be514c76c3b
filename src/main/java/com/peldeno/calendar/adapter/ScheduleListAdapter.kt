/*
 * Maps each CalendarEvent itemType to a layout in init and passes binding to one of three
 * providers in convert, so headers, empty-day rows and event rows each format themselves. The
 * change callback is held by the data provider.
 */
package com.peldeno.calendar.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.calendar.EventChangeCallback
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.provider.ScheduleDataProvider
import com.peldeno.calendar.adapter.provider.ScheduleEmptyProvider
import com.peldeno.calendar.adapter.provider.ScheduleHeadProvider
import com.peldeno.calendar.api.pojo.CalendarEvent

/**
 * The schedule card's list: day headers (itemType 0), the empty-day row (-1) and events.
 */
open class ScheduleListAdapter(data: List<CalendarEvent>, context: Context) :
    BaseMultiItemQuickAdapter<CalendarEvent, BaseViewHolder>(data) {
    /**
     * Each provider is built once per adapter and reused for every row of its kind.
     */
    private val headProvider = ScheduleHeadProvider(context)
    private val emptyProvider = ScheduleEmptyProvider(context)
    private val dataProvider = ScheduleDataProvider(context)

    init {
        addItemType(0, R.layout.item_schedule_head)
        addItemType(-1, R.layout.item_schedule_empty)
        // Type 1 is the itemType a CalendarEvent has by default.
        addItemType(1, R.layout.item_schedule_data)
    }

    override fun convert(helper: BaseViewHolder, item: CalendarEvent) {
        // Every type other than 0 and -1 is bound as an event, although only type 1 has a layout
        // registered in init.
        when (item.itemType) {
            0 -> headProvider.convert(helper, item)
            -1 -> emptyProvider.convert(helper, item)
            else -> dataProvider.convert(helper, item)
        }
    }

    /**
     * Registered with the SDK when an event row is opened, so the caller hears of changes made
     * there.
     */
    fun setScheduleEventChangeCallback(changeCallback: EventChangeCallback) {
        dataProvider.setChangeCallback(changeCallback)
    }
}
