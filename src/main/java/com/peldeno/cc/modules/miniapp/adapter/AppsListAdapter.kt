/*
 * Shows a flat list of `AppPersonal` entries in `item_miniapp` rows, each drawn by a `TagItemView`
 * whose delete icon is always hidden.
 */
package com.peldeno.cc.modules.miniapp.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.R
import com.peldeno.cc.modules.miniapp.bean.AppPersonal
import com.peldeno.cc.modules.miniapp.customerview.TagItemView

class AppsListAdapter(data: ArrayList<AppPersonal>) :
    BaseQuickAdapter<AppPersonal, BaseViewHolder>(R.layout.item_miniapp, data) {

    /**
     * Sets the base adapter's `mContext` directly.
     */
    fun setContext(ctx: Context) {
        mContext = ctx
    }


    override fun convert(helper: BaseViewHolder, item: AppPersonal) {
        val tagItemView = helper.getView<TagItemView>(R.id.itemView)
        tagItemView.showDeleteIcon(false)
        tagItemView.setData(item)
    }
}
