/*
 * Supplies the activity's ViewModelStore, read again on every call, as a function object.
 */
package com.peldeno.calendar.ui.phone

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class EditEventViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
