/*
 * Adds an optional presenter to BaseDialogFragment. onViewCreated creates it through
 * createPresenter, makes this fragment its lifecycle owner and registers it as a lifecycle
 * observer, all before initView runs.
 */
package com.peldeno.common.base

import android.os.Bundle
import android.view.View

abstract class BaseDialogMvpFragment<T: BasePresenter?> : BaseDialogFragment() {

    protected var presenter: T? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPresenter()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initPresenter(){
        presenter = createPresenter()
        presenter?.let {
            it.setLifecycleOwner(this)
            lifecycle.addObserver(it)
        }
    }

    protected open fun createPresenter():T?{
        return null
    }

}
