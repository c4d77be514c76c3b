/*
 * The contract through which the adapters ask their owner for select mode, selection order and
 * download failures; a negative index means the item is not selected.
 */
package com.peldeno.cc.modules.history.adapter

interface ISelectAbleAdapter<T> {
    val isSelectMode:Boolean
    fun indexOfSelect(item:T):Int
    fun isDownloadFailed(item:T):Boolean
}
