/*
 * Event object for opening work-page screens: type selects one of the companion constants, and the
 * other fields carry the target URL, a second URL, a flag and an arbitrary payload.
 */
package com.peldeno.cc.common.event

class WorkPageEvent(
    val type: Int,
    val url: String = "",
    val data: Any? = null,
    val secondUrl: String = "",
    val flag: String = ""
) {

    @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class EventType;

    /**
     * Positional shortcuts that set every string field they omit to an empty string, matching the
     * primary constructor's defaults.
     */
    constructor(_type: Int, _data: Any?) : this(_type, "", _data, "", "")

    constructor(_type: Int, _url: String, _data: Any?) : this(_type, _url, _data, "", "")

    constructor(_type: Int, _url: String, _data: Any?, _secondUrl: String) : this(_type, _url, _data, _secondUrl, "")

    /**
     * Type codes run from 1 through 15 without gaps; APPROVE_EVENT_OPEN has the same value 1 as
     * ApproveEvent's constant.
     */
    companion object {
        const val APPROVE_EVENT_OPEN = 1
        const val WORKING_EVENT_OPEN = 2
        const val NEWS_EVENT_OPEN = 3
        const val NEWS_LIST_EVENT_OPEN = 4
        const val NEWS_LIST_DETAIL_EVENT_OPEN = 5
        const val WORKING_LIST_EVENT_OPEN = 6
        const val WORKING_LIST_DETAIL_EVENT_OPEN = 7
        const val TODO_LIST_EVENT_OPEN = 8

        const val SCHEDULE_LIST_EVENT_OPEN = 9
        const val SCHEDULE_EVENT_ADD = 10
        const val SCHEDULE_EVENT_VIEW = 11

        const val NOTICE_LIST_EVENT_OPEN = 12
        const val NOTICE_EVENT_OPEN = 13
        const val NOTICE_LIST_DETAI_EVENT_OPEN = 14

        const val CONVERSATION_NOTICE_OPEN = 15
    }
}
