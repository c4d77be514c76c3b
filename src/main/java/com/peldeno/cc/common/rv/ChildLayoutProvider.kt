/*
 * Item provider whose row layout is parentLayout; the adapter then inflates childLayout into the
 * view whose id is contentId.
 */
package com.peldeno.cc.common.rv

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class ChildLayoutProvider<T, V : BaseViewHolder> : BaseItemProvider<T, V>() {

    abstract fun parentLayout(): Int

    abstract fun childLayout(): Int

    abstract fun contentId(): Int


    override fun layout(): Int {
        return parentLayout()
    }
}
