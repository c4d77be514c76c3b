/*
 * Supplies the host activity's default ViewModel factory whenever it is invoked, so view models
 * can be created at activity scope.
 */
package com.peldeno.calendar.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelProviderFactoryProvider(private val fragment: Fragment):Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
