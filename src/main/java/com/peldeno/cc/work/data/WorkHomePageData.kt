/*
 * Pairs an integer type tag with an untyped payload; the companion constants give the six tag
 * values.
 */
package com.peldeno.cc.work.data

class WorkHomePageData(val type: Int,val data: Any?) {

    companion object {

        const val WORK_TYPE_WORKING = 1
        const val WORK_TYPE_SCHEDULE = 2
        const val WORK_TYPE_NEWS = 3
        const val WORK_TYPE_WEATHER = 4
        const val WORK_TYPE_APPROVE = 5
        const val WORK_TYPE_TODO = 6

    }

}
