/*
 * Sectioned mini-app grid in which header rows are bound by `convertHead` and app rows by
 * `convert`. `updateData` rebuilds the whole list as a common-apps header with its apps, followed
 * by one header plus apps per category. `showIcon` sets the delete icon on every app row, so
 * changing it needs a refresh to show.
 */
package com.peldeno.cc.modules.miniapp.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.modules.miniapp.bean.AppPersonal
import com.peldeno.cc.modules.miniapp.bean.MiniAppSection
import com.peldeno.cc.modules.miniapp.customerview.TagItemView

class AppsRecycleAdapter(data: List<MiniAppSection>, var showIcon:Boolean=false) :
    BaseSectionQuickAdapter<MiniAppSection, BaseViewHolder>(
        R.layout.item_miniapp, R.layout.item_miniapp_header,
        data
    ) {

    fun setContext(ctx: Context) {
        mContext = ctx
    }

    /**
     * The edit icon shows only for editable headers. The click listeners route taps on the edit
     * icon and on `itemView` to the adapter's child-click listener.
     */
    override fun convertHead(helper: BaseViewHolder, item: MiniAppSection) {
        helper.setVisible(R.id.iv_mini_list_edit, item.isCanEdit)
        helper.setText(R.id.tv_header, item.header)
        helper.addOnClickListener(R.id.iv_mini_list_edit)
        helper.addOnClickListener(R.id.itemView)
    }

    override fun convert(helper: BaseViewHolder, item: MiniAppSection) {
        val tagItemView = helper.getView<TagItemView>(R.id.itemView)
        val appPersonal = item.t
        tagItemView.showDeleteIcon(showIcon)
        tagItemView.setData(appPersonal)
    }

    fun updateData(
        commonList: ArrayList<AppPersonal>,
        catAppListMap: HashMap<String, ArrayList<AppPersonal>>?
    ) {
        val sections = ArrayList<MiniAppSection>()

        // Passing true marks this section as a header.
        val miniAppSection = MiniAppSection(CCApplication.getContext().getString(R.string.common_app), true)
        sections.add(miniAppSection)

        commonList.forEach { sections.add(MiniAppSection(it)) }

        // Categories with null or empty lists get no header. The order follows `HashMap`
        // iteration. For example, common [c] with {"Tools":[a,b], "Empty":[]} yields: header, c,
        // "Tools", a, b.
        catAppListMap?.let {
            it.entries.forEach { mutableEntry ->
                if (!mutableEntry.value.isNullOrEmpty()) {
                    sections.add(MiniAppSection(mutableEntry.key))
                    mutableEntry.value.forEach { item ->
                        sections.add(MiniAppSection(item))
                    }
                }
            }
        }

        setNewData(sections)
        notifyDataSetChanged()
    }

}
