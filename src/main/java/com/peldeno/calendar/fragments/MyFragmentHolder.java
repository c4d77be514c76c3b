package com.peldeno.calendar.fragments;

import androidx.fragment.app.Fragment;

/**
 * A calendar view (day, week, month, year or list) as the calendar screens stack it.
 */
public abstract class MyFragmentHolder extends Fragment {
    public abstract void goToToday();

    public abstract void showGoToDateDialog();

    public abstract void refreshEvents();

    public abstract boolean shouldGoToTodayBeVisible();

    public abstract void updateActionBarTitle();

    /**
     * Day code (yyyyMMdd) a new event defaults to.
     */
    public abstract String getNewEventDayCode();
}
