/*
 * Supplies the activity's default ViewModel factory, read again on every call, as a function
 * object.
 */
package com.peldeno.calendar.ui.phone

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class EditEventDefaultFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
