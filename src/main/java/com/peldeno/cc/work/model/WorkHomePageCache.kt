/*
 * Holds at most one WorkHomePageData per type tag in a process-wide map. A later put with the same
 * type replaces the earlier entry, and clear empties every entry.
 */
package com.peldeno.cc.work.model

import com.peldeno.cc.work.data.WorkHomePageData

object WorkHomePageCache {
    private val homePageDataMap = HashMap<Int,WorkHomePageData>()

    fun putPageData(workHomePageData: WorkHomePageData){
        homePageDataMap[workHomePageData.type] = workHomePageData
    }

    fun getPageData(key: Int):WorkHomePageData?{
        return homePageDataMap[key]
    }

    fun clear(){
        homePageDataMap.clear()
    }

}
