/*
 * Carries a page event as an integer type, one of the companion constants, plus the tag of the
 * page it concerns; EventType has source retention, so it leaves no trace at runtime.
 */
package com.peldeno.common.event

class PageEvent(val type: Int, val pageTag: String) {

    companion object {
        /**
         * 页面关闭
         */
        const val PAGE_CLOSE = 1

        /**
         * 显示全局全屏
         */
        const val PAGE_SHOW_FULL_SCREEN = 2

        /**
         * 退出全局全屏
         */
        const val PAGE_CLOSE_FULL_SCREEN = 3

        /**
         * 状态栏变化
         */
        const val PAGE_FULL_SCREEN_CHANGE = 4
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER
    )
    annotation class EventType
}
