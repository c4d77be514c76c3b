package com.peldeno.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Plain base page of the common module: inflates getLayoutResource(), then runs initData() and
 * initView() once the view exists. onBackPressedSupport() returns true when the page has dealt
 * with a back press itself.
 */
abstract class CommonBaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResource(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    protected abstract fun getLayoutResource(): Int

    protected open fun initData() {}

    protected open fun initView() {}

    open fun onBackPressedSupport(): Boolean = false
}
