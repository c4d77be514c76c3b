/*
 * Reads and writes the calendar's view settings in a private SharedPreferences file. Each setting
 * has its own key and a default that getters return until something is stored. Setters write
 * through apply(), so later getters on the same preferences object see the change at once while
 * the disk write happens in the background. The colour getters read resources instead of
 * preferences, and only getPrimaryColor uses the context kept by the constructor.
 */
package com.peldeno.calendar.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.peldeno.calendar.R;

/**
 * The calendar's own view settings, kept in shared preferences.
 */
public class Config {
    private static final String PREFS_KEY = "calendar_prefs";
    private static final String STORED_VIEW = "stored_view";
    private static final String WEEKLY_VIEW_DAYS = "weekly_view_days";
    private static final String SUNDAY_FIRST = "sunday_first";
    private static final String START_WEEKLY_AT = "start_weekly_at";
    private static final String LAST_USED_LOCAL_EVENT_TYPE_ID = "last_used_local_event_type_id";

    private final Context context;
    private final SharedPreferences prefs;

    public Config(Context context) {
        // Keeps the application context when there is one, so a long-held Config does not keep an
        // activity alive; otherwise it uses the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    }

    /**
     * 1 month, 2 year, 3 event list, 4 week, 5 day, 7 three days.
     */
    public int getStoredView() {
        // Until setStoredView is called, this returns 4, the week view.
        return prefs.getInt(STORED_VIEW, 4);
    }

    public void setStoredView(int storedView) {
        prefs.edit().putInt(STORED_VIEW, storedView).apply();
    }

    public int getWeeklyViewDays() {
        return prefs.getInt(WEEKLY_VIEW_DAYS, 7);
    }

    public void setWeeklyViewDays(int weeklyViewDays) {
        prefs.edit().putInt(WEEKLY_VIEW_DAYS, weeklyViewDays).apply();
    }

    public boolean isSundayFirst() {
        return prefs.getBoolean(SUNDAY_FIRST, false);
    }

    public void setSundayFirst(boolean sundayFirst) {
        prefs.edit().putBoolean(SUNDAY_FIRST, sundayFirst).apply();
    }

    /**
     * The hour the day grid first scrolls to.
     */
    public int getStartWeeklyAt() {
        // Until a value is stored, the default of 7 puts the day grid at hour 7.
        return prefs.getInt(START_WEEKLY_AT, 7);
    }

    public void setStartWeeklyAt(int startWeeklyAt) {
        prefs.edit().putInt(START_WEEKLY_AT, startWeeklyAt).apply();
    }

    public long getLastUsedLocalEventTypeId() {
        // The default of 1 matches Event's default eventType, so a new event and this setting
        // agree before anything is stored.
        return prefs.getLong(LAST_USED_LOCAL_EVENT_TYPE_ID, 1L);
    }

    public void setLastUsedLocalEventTypeId(long lastUsedLocalEventTypeId) {
        prefs.edit().putLong(LAST_USED_LOCAL_EVENT_TYPE_ID, lastUsedLocalEventTypeId).apply();
    }

    public int getPrimaryColor() {
        return ContextCompat.getColor(context, R.color.color_primary);
    }

    public int getTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.default_text_color);
    }

    public int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.white);
    }
}
