/*
 * Tracks live activities through the application's lifecycle callbacks: created ones are appended
 * and destroyed ones removed, so the list order follows creation time.
 */
package com.peldeno.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The activities alive now, oldest first; the last one is on top.
 */
object ActivityStack {
    val activities = mutableListOf<Activity>()

    /**
     * Call this before the first activity is created, or earlier activities are missing; a second
     * call registers another listener, and each activity is then listed twice.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            // Only creation and destruction change the list; the interface requires these other
            // callbacks.
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * Throws when no activity is alive.
     */
    fun getTopActivity(): Activity = activities.last()
}
