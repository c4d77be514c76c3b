/*
 * Collects the files picked in one selection, keeping local files and recent-history items in
 * separate lists.
 */
package com.peldeno.cc.data.bean

import com.peldeno.cc.modules.file.localfile.FileBean
import com.peldeno.cc.modules.file.recentfile.date.FileItem

class SelectFilesBean {
    var localFileBeans: ArrayList<FileBean> = ArrayList()

    var historyFileBeans: ArrayList<FileItem> = ArrayList()
}
