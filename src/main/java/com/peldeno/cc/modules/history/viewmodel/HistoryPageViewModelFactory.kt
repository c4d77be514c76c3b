/*
 * Builds HistoryPageViewModel with its session arguments, because the default provider cannot
 * supply constructor parameters.
 */
package com.peldeno.cc.modules.history.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * HistoryPageViewModel的工厂，因为有参数
 */
class HistoryPageViewModelFactory(val sessionType: Int, val sessionId: Int, private val curTabPos: Int = 0) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Unchecked cast: any requested class receives a HistoryPageViewModel.
        return HistoryPageViewModel(sessionType, sessionId, curTabPos) as T
    }
}
