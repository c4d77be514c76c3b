/*
 * Reloads all local events through allEventsDesc on each resume and shows them with
 * EventListAdapter2. A tap only posts the event to the shared view model's viewScheduleLiveData.
 * The go-to-date dialog does nothing here, and the go-to-today button never shows.
 */
package com.peldeno.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldeno.calendar.R
import com.peldeno.calendar.adapter.EventListAdapter2
import com.peldeno.calendar.ext.eventsHelper
import com.peldeno.calendar.ext.seconds
import com.peldeno.calendar.model.Event
import com.peldeno.calendar.viewmodel.SimpleCalendarViewModel
import com.peldeno.common.utils.Formatter
import org.joda.time.DateTime

/**
 * The list view: every local event, latest first; a tap opens the event.
 */
class EventListFragment : MyFragmentHolder() {
    private val viewModel: SimpleCalendarViewModel by activityViewModels()
    private lateinit var adapter: EventListAdapter2
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_event_list, container, false)
        adapter = EventListAdapter2(requireActivity(), emptyList())
        adapter.setOnItemClickListener { adapter, _, position ->
            viewModel.viewScheduleLiveData.postValue(adapter.getItem(position) as Event)
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@EventListFragment.adapter
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        refreshEvents()
        updateActionBarTitle()
    }

    /**
     * Scrolls to the last event that starts today or later, the one nearest to now.
     */
    override fun goToToday() {
        val todayTS = DateTime().withTimeAtStartOfDay().seconds()
        // The list is latest first, so this finds the earliest event from today on. For example,
        // starts of tomorrow, today and yesterday give index 1.
        val position = adapter.data.indexOfLast { it.startTS >= todayTS }
        // -1 when every event is before today; the list then stays where it is.
        if (position >= 0) {
            recyclerView?.scrollToPosition(position)
        }
    }

    override fun showGoToDateDialog() {
    }

    override fun refreshEvents() {
        // A detached fragment has no context and skips the reload.
        val context = context ?: return
        context.eventsHelper.allEventsDesc {
            // The result is applied on the UI thread and dropped if the view is gone by then.
            activity?.runOnUiThread {
                if (view != null) {
                    adapter.setNewData(it)
                }
            }
        }
    }

    override fun shouldGoToTodayBeVisible() = false

    override fun updateActionBarTitle() {
        viewModel.titleLiveData.postValue(getString(R.string.app_launcher_name))
    }

    override fun getNewEventDayCode(): String = Formatter.getTodayCode()
}
