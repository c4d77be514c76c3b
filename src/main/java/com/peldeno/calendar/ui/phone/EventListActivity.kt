/*
 * Lists all events, filtered by a toolbar search, and opens the editor for a tapped event. The
 * adapter starts empty and is filled only by the uiList LiveData. onResume loads every event into
 * the model, and SearchView changes call model.search, which drives uiList again. The activity
 * lifecycle is the observer owner, so updates stop once it is destroyed.
 */
package com.peldeno.calendar.ui.phone

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.EventListAdapter2
import com.peldeno.calendar.ext.getEventsHelper
import com.peldeno.calendar.ext.updateActionBarTitle
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.viewmodel.EventListViewModel
import com.peldeno.common.base.BaseCommonActivity
import java.io.Serializable

class EventListActivity : BaseCommonActivity() {

    /**
     * The empty initial list is replaced by setNewData on each uiList emission.
     */
    val adapter by lazy {
        EventListAdapter2(this, emptyList())
    }

    val model by viewModels<EventListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_list)
        // Lets content draw under the status bar with dark icons; together with the transparent
        // color below, the toolbar shows through.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT

        setSupportActionBar(findViewById(R.id.toolbar))
        // Sets an empty action bar title.
        this.updateActionBarTitle("")

        adapter.setOnItemClickListener { adapter, _, position ->
            val event = adapter.getItem(position) as Event
            val intent = Intent(this, EditEventActivity::class.java)
            // The cast selects the Serializable putExtra overload; a null id is passed through as
            // a null extra.
            intent.putExtra("event_id", event.id as Serializable?)
            startActivity(intent)
        }

        findViewById<RecyclerView>(R.id.list).adapter = adapter
        model.uiList.observe(this) {
            adapter.setNewData(it)
        }
    }

    var fullList: List<Event> = emptyList()

    /**
     * The reload happens on every resume, so changes made in EditEventActivity show up when the
     * user returns here.
     */
    override fun onResume() {
        super.onResume()
        getEventsHelper().allEventsDesc {
            model.initData(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_event_list, menu)
        // The menu must give action_search a SearchView action view, or the cast throws.
        initSearchView(menu.findItem(R.id.action_search)?.actionView as SearchView)
        return true
    }

    private fun initSearchView(searchView: SearchView) {
        // Passing null clears the filter; returning false keeps the SearchView's default close
        // handling.
        searchView.setOnCloseListener {
            model.search(null)
            false
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Both callbacks read searchView.query instead of their argument, so the filter
                // runs on every keystroke and on submit.
                model.search(searchView.query?.toString())
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                model.search(searchView.query?.toString())
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button behaves like back.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
