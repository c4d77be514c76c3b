/*
 * Event object carrying an integer type and a URL; the only defined type, APPROVE_EVENT_OPEN,
 * equals 1.
 */
package com.peldeno.cc.common.event

class ApproveEvent(val type: Int, val url: String) {
    @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class EventType

    companion object {
        const val APPROVE_EVENT_OPEN = 1
    }
}
