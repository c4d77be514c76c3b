/*
 * Base fragment that caches its inflated root view. On each onViewCreated it binds ButterKnife to
 * that view, creates a lifecycle-observing presenter once, runs the initData and initView hooks,
 * and registers an optional connectivity receiver on the host activity. onDestroyView unregisters
 * that receiver and clears the reference, so a later view creation registers a fresh one.
 */
package com.peldeno.cc.base;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peldeno.cc.common.utils.NetworkBroadcastReceiver;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BasePadSupportFragment<T extends BasePresenter> extends Fragment {
    protected T presenter;
    protected final String TAG = getClass().getSimpleName();
    protected View rootView;
    protected Unbinder binder;
    private NetworkBroadcastReceiver netWorkBroadcastReceiver;
    protected NetworkBroadcastReceiver.NetworkChangeListener networkChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so returning to this fragment reuses the same view
        // instead of inflating again. attachToRoot is false because the fragment manager attaches
        // the view itself.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initAttribute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (netWorkBroadcastReceiver != null) {
            getActivity().unregisterReceiver(netWorkBroadcastReceiver);
            netWorkBroadcastReceiver = null;
        }
    }

    protected void initAttribute() {
        // Runs on every onViewCreated, including when the cached rootView is reused.
        binder = ButterKnife.bind(this, rootView);
        initPresenter();
        initData();
        initView();
        // The receiver is set up after initData and initView, so a listener assigned in either
        // hook is picked up.
        initNewWorkBroadcastReceiver();
    }

    protected void initView() {

    }

    protected void initData() {

    }

    abstract protected int getLayoutResource();

    private void initNewWorkBroadcastReceiver() {
        if (networkChangeListener != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Unlike BaseActivity, this passes an error consumer that prints the stack trace of a
            // failure from onChange.
            netWorkBroadcastReceiver = new NetworkBroadcastReceiver(() -> Observable.create(emitter -> {
                networkChangeListener.onChange();
                emitter.onNext(0);
            })
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                    }, Throwable::printStackTrace));
            getActivity().registerReceiver(netWorkBroadcastReceiver, intentFilter);
        }
    }

    protected T createPresenter() {
        return null;
    }

    private void initPresenter() {
        // This guard stops a recreated view from building a second presenter and adding another
        // lifecycle observer.
        if (null != presenter) {
            return;
        }
        presenter = createPresenter();
        if (null != presenter) {
            presenter.setLifecycleOwner(this);
            getLifecycle().addObserver(presenter);
        }
    }
}
