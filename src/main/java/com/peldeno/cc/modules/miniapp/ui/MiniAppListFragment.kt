/*
 * Shows a titled four-column grid of mini apps. newInstance puts the list and title into the
 * fragment's arguments, and initData reads them back, builds an AppsListAdapter and attaches it to
 * the RecyclerView. A tap launches the app through CordovaLaunch, and a long press opens
 * MiniAppDetailActivity with the item under PARAM_APP_INFO.
 */
package com.peldeno.cc.modules.miniapp.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportFragment
import com.peldeno.cc.modules.miniapp.CordovaLaunch
import com.peldeno.cc.modules.miniapp.adapter.AppsListAdapter
import com.peldeno.cc.modules.miniapp.bean.AppPersonal
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil

class MiniAppListFragment : BaseSupportFragment<MiniAppPresenter>() {

    private var miniAppAdapter: AppsListAdapter? = null

    override fun getLayoutResource() = R.layout.fragment_mini_app_list

    override fun initData() {
        // The !! throws if DATA is missing, and newInstance always sets it. requireView also
        // throws unless the fragment's view already exists, so this must run after the view is
        // created.
        val apps: ArrayList<AppPersonal> = requireArguments().getParcelableArrayList(DATA)!!
        val title = requireArguments().getString(TITLE, "")
        requireView().findViewById<TextView>(R.id.tv_title).text = title

        miniAppAdapter = AppsListAdapter(apps)

        requireView().findViewById<RecyclerView>(R.id.rv_content).layoutManager = GridLayoutManager(
            requireContext(),
            4
        )
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter = miniAppAdapter

        // The cast holds because the adapter is built only from the AppPersonal list above.
        miniAppAdapter!!.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as AppPersonal
                MiniAppLogUtil.debugLog("开始打开应用", item.appName)
                // The log line is written before the launch, so it appears even if launching
                // fails.
                CordovaLaunch.launch(requireActivity(), item, null)
            }
        miniAppAdapter!!.setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener { adapter, _, position ->
            val appItem = adapter.getItem(position) as AppPersonal
            val intent = Intent(context, MiniAppDetailActivity::class.java)
            intent.putExtra(MiniAppDetailActivity.PARAM_APP_INFO, appItem)
            startActivity(intent)
            // Returning true marks the long press as handled.
            true
        })
    }

    private fun editCommonApp() {
    }

    companion object {

        const val DATA = "MINI_DATA"
        const val TITLE = "TITLE"

        /**
         * The title defaults to empty; the list is required and is stored in the Bundle under
         * DATA, where initData expects it.
         */
        fun newInstance(title: String = "", list: java.util.ArrayList<AppPersonal>) =
            MiniAppListFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelableArrayList(DATA, list)
                    putString(TITLE, title)
                }
            }

    }

}
