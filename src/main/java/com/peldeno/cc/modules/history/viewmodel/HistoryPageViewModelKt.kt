/*
 * Holds the cap that HistoryPageViewModel.select enforces on selected messages.
 */
@file:JvmName("HistoryPageViewModelKt")

package com.peldeno.cc.modules.history.viewmodel

const val MAX_SELECT = 3
