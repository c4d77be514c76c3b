/*
 * Shows a fixed list of reminder offsets in minutes and returns the one the user taps to the
 * calling screen. The current choice comes in under SELECTED_REMINDER_MIN and is passed to the
 * adapter along with the list. A tap puts the picked value in the result under "data" with
 * RESULT_OK and closes the screen.
 */
package com.peldeno.calendar.ui.phone

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peldeno.calendar.R
import com.peldeno.common.base.BaseCommonActivity
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView

/**
 * Key for the incoming extra only; the result goes back under "data".
 */
const val SELECTED_REMINDER_MIN = "SELECTED_REMINDER_MIN"

class SelectReminderActivity : BaseCommonActivity() {

    /**
     * Stays -1 when the caller sends no extra, which matches the first list entry.
     */
    private var selectReminderMin = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_event_type)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<EnlargeNormalSpxTextView>(R.id.toolbar_title).setText(R.string.title_reminder)
        selectReminderMin = intent.getIntExtra(SELECTED_REMINDER_MIN, -1)
        // Offsets in minutes: 60 is one hour, 720 is 12 hours and 1440 is one day.
        val min = mutableListOf(-1,5, 15, 30, 60, 120, 720, 1440)
        val reminderAdapter = ReminderAdapter(min, selectReminderMin)
        reminderAdapter.setOnItemClickListener { adapter, _, position ->
            val min = adapter.getItem(position) as Int
            val intent = Intent().apply { putExtra("data", min) }
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.list).adapter = reminderAdapter
        // Closing here or through the toolbar home button never calls setResult, so the caller
        // receives RESULT_CANCELED.
        findViewById<EnlargeImageView>(R.id.iv_back).setOnClickListener {finish()}
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
