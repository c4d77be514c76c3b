/*
 * Subclasses give a layout id and may override two empty hooks. The hooks run on each view
 * creation, so when the fragment comes back from the back stack they run again for the new view.
 */
package com.peldeno.cc.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Plain base fragment: inflates getLayoutResource(), then runs initData() and initView() once the
 * view exists.
 */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself; with true, inflate would return the container instead.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    protected abstract int getLayoutResource();

    protected void initData() {
    }

    protected void initView() {
    }
}
