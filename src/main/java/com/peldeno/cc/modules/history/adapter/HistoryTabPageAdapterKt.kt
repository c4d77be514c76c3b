/*
 * Tab positions, used as the keys of HistoryTabPageAdapter's fragment map.
 */
@file:JvmName("HistoryTabPageAdapterKt")

package com.peldeno.cc.modules.history.adapter

const val HISTORY_ALL_INDEX = 0
const val HISTORY_IMAGE_INDEX = 1
const val HISTORY_FILE_INDEX = 2
