/*
 * show() starts this page with the session type, session id and search type under the extra keys
 * that HistorySearchActivity reads, so the subclass runs its parent's search unchanged.
 */
package com.peldeno.cc.modules.history

import android.app.Activity
import android.content.Intent

/**
 * The search page opened from a tab's search bar.
 */
class HistoryQuickSearchActivity : HistorySearchActivity() {
    companion object {
        @JvmStatic
        fun show(activity: Activity, sessionType: Int, sessionId: Int, searchType: Int) {
            activity.startActivity(Intent(activity, HistoryQuickSearchActivity::class.java)
                .putExtra("Session_Type", sessionType)
                .putExtra("Session_Id", sessionId)
                .putExtra("SearchType", searchType))
        }
    }
}
