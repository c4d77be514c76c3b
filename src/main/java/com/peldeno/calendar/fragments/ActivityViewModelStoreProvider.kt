/*
 * Returns the host activity's ViewModelStore when invoked, so a fragment can share its activity's
 * view models.
 */
package com.peldeno.calendar.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment):Function0<ViewModelStore>{
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
