package com.peldeno.cc.base;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldeno.common.base.BasePresenter;

import java.util.List;

/**
 * Base activity of the pages built from BaseSupportFragments: loads the root page into a
 * container and routes back presses to the page seen on top (its own child pages first). A press
 * no page takes goes to onBackPressedSupport, which pops the back stack or closes the activity.
 */
public abstract class BaseSupportActivity<T extends BasePresenter> extends BaseMvpActivity<T> {

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSupportView();
    }

    /** Builds the page once the presenter and data are set up. */
    protected void initSupportView() {
    }

    /**
     * Shows the fragment in the container unless one of its class is already there (as after a
     * restore).
     */
    public void loadRootFragment(int containerId, BaseSupportFragment<?> toFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (findFragment(toFragment.getClass()) == null) {
            fragmentManager.beginTransaction()
                    .add(containerId, toFragment, toFragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The first fragment of this activity that is of the given class, or null.
     */
    public <F extends Fragment> F findFragment(Class<F> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (!dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    private static boolean dispatchBackPressed(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseSupportFragment && ((BaseSupportFragment<?>) fragment).isSupportVisible()) {
                return dispatchBackPressed(fragment.getChildFragmentManager())
                        || ((BaseSupportFragment<?>) fragment).onBackPressedSupport();
            }
        }
        return false;
    }
}
