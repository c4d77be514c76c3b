/*
 * Multi-type list adapter that builds each row in two layers: the provider's parent layout becomes
 * the row view, and for ChildLayoutProvider rows a child layout is then inflated into a container
 * inside it.
 */
package com.peldeno.cc.common.rv

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class ChildLayoutMultipleItemAdapter<T, V : BaseViewHolder>(data: List<T>?) :
    MultipleItemRvAdapter<T, V>(data) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): V {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // Looks up the provider registered for this view type; providers that are not a
        // ChildLayoutProvider keep the plain row built by super.
        val provider = mProviderDelegate.itemProviders[viewType] as BaseItemProvider<T, BaseViewHolder>;
        if (provider is ChildLayoutProvider<T, BaseViewHolder>) {
            // inflate the provider's child layout into its content container
            val viewContainer = baseViewHolder.itemView.findViewById<ViewGroup>(provider.contentId())
            mLayoutInflater.inflate(provider.childLayout(), viewContainer, true)
        }
        return baseViewHolder
    }
}
