package com.peldeno.cc.base;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.peldeno.cc.common.utils.NetworkBroadcastReceiver;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base fragment of the app's pages: binds views, creates an optional presenter, optionally
 * listens for connectivity changes, and tells the page when the user starts or stops seeing it.
 * A page is seen while it is resumed, not hidden, its user-visible hint is set and its parent page
 * (if any) is seen. The first time it is seen, onLazyInitView runs; a lazy page (the default)
 * sets itself up only then, any other page as soon as its view exists. Back presses reach the
 * page seen on top through onBackPressedSupport (see BaseSupportActivity).
 */
public abstract class BaseSupportFragment<T extends BasePresenter> extends Fragment {
    protected T presenter;
    protected final String TAG = getClass().getSimpleName();
    protected View rootView;
    protected Unbinder binder;
    private NetworkBroadcastReceiver netWorkBroadcastReceiver;
    protected NetworkBroadcastReceiver.NetworkChangeListener networkChangeListener;

    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept after onDestroyView and reused when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        if (!isLazyInit()) {
            initAttribute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after unregistering because a new receiver is registered each time the page is
        // set up.
        if (netWorkBroadcastReceiver != null) {
            getActivity().unregisterReceiver(netWorkBroadcastReceiver);
            netWorkBroadcastReceiver = null;
        }
        // A recreated view is set up again when next seen.
        lazyInitDone = false;
    }

    /**
     * Whether the page sets itself up only when first seen.
     */
    public boolean isLazyInit() {
        return true;
    }

    /**
     * The first time the page is seen, before onSupportVisible.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
        if (isLazyInit()) {
            initAttribute();
        }
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    /**
     * Return true when the page has dealt with the back press itself.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    protected void hideSoftInput() {
        if (getActivity() != null) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && getView() != null
                && (!(parent instanceof BaseSupportFragment) || ((BaseSupportFragment<?>) parent).isSupportVisible());
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                // The first showing is set up once the running fragment transaction is over, as
                // pages place their own pages there.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (getView() != null) {
                        onLazyInitView(savedState);
                        if (supportVisible) {
                            onSupportVisible();
                        }
                    }
                });
            } else {
                onSupportVisible();
            }
        } else {
            onSupportInvisible();
        }
        // Child pages follow their parent.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseSupportFragment) {
                    ((BaseSupportFragment<?>) child).updateSupportVisible();
                }
            }
        }
    }

    protected void initAttribute() {
        // Views are bound before the presenter and the hooks that may touch them.
        binder = ButterKnife.bind(this, rootView);
        initPresenter();
        initData();
        initView();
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
            // onChange runs on an io thread; errors are only printed.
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
        if (null != presenter) {
            getLifecycle().removeObserver(presenter);
        }
        presenter = createPresenter();
        if (null != presenter) {
            presenter.setLifecycleOwner(this);
            getLifecycle().addObserver(presenter);
        }
    }
}
