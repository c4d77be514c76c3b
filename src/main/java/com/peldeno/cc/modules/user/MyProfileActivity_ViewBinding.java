/*
 * Binds MyProfileActivity's view fields and routes its clicks. The two-argument constructor looks
 * up each required view by id under the source view and assigns it to the matching field on the
 * target. For the six clickable ids it installs a debouncing listener that forwards to
 * onViewClicked. It keeps those clickable views so unbind can detach their listeners later. unbind
 * nulls every bound field on the target and may run only once.
 */
package com.peldeno.cc.modules.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Implements Unbinder so the owner can release the views when it is torn down.
 */
public class MyProfileActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private MyProfileActivity target;

    /**
     * These six view references are kept only so unbind can remove their click listeners.
     */
    private View ivAvatarView;
    private View tvSignatureView;
    private View rlMyInfoView;
    private View llFavoriteView;
    private View llSettingView;
    private View llHelpView;

    public MyProfileActivity_ViewBinding(MyProfileActivity target) {
        // Uses the window's decor view as the search root, so every bound id must exist in the
        // activity's view tree.
        this(target, target.getWindow().getDecorView());
    }

    public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
        this.target = target;

        // Fails with the quoted description if the view is missing or not of the requested type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_header, "field 'toolbar'",
                Toolbar.class);
        target.tvVersionTest = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_version_test, "field 'tvVersionTest'",
                TextView.class);
        // The avatar acts as both a field and a click target, so the view is found once, cast for
        // the field and kept for unbinding.
        View view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivMyAvatar' and method 'onViewClicked'");
        target.ivMyAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivMyAvatar'", ImageView.class);
        ivAvatarView = view;
        // The debouncing listener filters out repeated clicks that arrive close together before
        // calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'",
                TextView.class);
        // The signature view is handled like the avatar: one lookup serves the field, the listener
        // and the stored reference.
        view = Utils.findRequiredView(source, R.id.tv_signature, "field 'tvMySignature' and method 'onViewClicked'");
        target.tvMySignature = Utils.castView(view, R.id.tv_signature, "field 'tvMySignature'", TextView.class);
        tvSignatureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
        target.tvMyInfo = Utils.findRequiredViewAsType(source, R.id.tv_my_info, "field 'tvMyInfo'",
                TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_my_position, "field 'tvPosition'",
                TextView.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'",
                TextView.class);
        target.ivHeadBottom = Utils.findRequiredViewAsType(source, R.id.iv_head_bottom, "field 'ivHeadBottom'",
                ImageView.class);
        // The four rows that follow have no field on the target; only their clicks are bound.
        view = Utils.findRequiredView(source, R.id.rl_my_info, "method 'onViewClicked'");
        rlMyInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_favorite, "method 'onViewClicked'");
        llFavoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting, "method 'onViewClicked'");
        llSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_help, "method 'onViewClicked'");
        llHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MyProfileActivity target = this.target;
        // A second call finds the target already cleared and throws instead of unbinding twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped first, so any later unbind call fails the check above.
        this.target = null;

        target.toolbar = null;
        target.tvVersionTest = null;
        target.ivMyAvatar = null;
        target.tvUserName = null;
        target.tvMySignature = null;
        target.ivUserSex = null;
        target.tvMyInfo = null;
        target.tvPosition = null;
        target.tvGrade = null;
        target.ivHeadBottom = null;

        // Removing each listener breaks the link from the view to the activity before the
        // reference is cleared.
        ivAvatarView.setOnClickListener(null);
        ivAvatarView = null;
        tvSignatureView.setOnClickListener(null);
        tvSignatureView = null;
        rlMyInfoView.setOnClickListener(null);
        rlMyInfoView = null;
        llFavoriteView.setOnClickListener(null);
        llFavoriteView = null;
        llSettingView.setOnClickListener(null);
        llSettingView = null;
        llHelpView.setOnClickListener(null);
        llHelpView = null;
    }
}
