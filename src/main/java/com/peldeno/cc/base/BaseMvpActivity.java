/*
 * Adds a presenter to BaseActivity. After the base onCreate, it creates the subclass presenter,
 * registers it as an observer of this activity's lifecycle, then calls initData(),
 * initData(Bundle), initView() and initView(Bundle) in that order. It repeats the saved-state
 * check so none of this runs when the base class has restarted or finished the screen.
 */
package com.peldeno.cc.base;

import android.os.Bundle;

import com.peldeno.common.base.BasePresenter;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity {
    public T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && dontRecoverFromAms()) {
            return;
        }

        initPresenter();
        initData();
        initData(savedInstanceState);
        initView();
        initView(savedInstanceState);
    }

    private void initPresenter() {
        presenter = createPresenter();
        // createPresenter returns null unless overridden, in which case no presenter is wired up.
        if (null != presenter) {
            presenter.setLifecycleOwner(this);
            getLifecycle().addObserver(presenter);
        }
    }

    protected void initView() {

    }

    protected void initView(Bundle savedInstanceState) {

    }

    protected void initData() {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected T createPresenter() {
        return null;
    }
}
