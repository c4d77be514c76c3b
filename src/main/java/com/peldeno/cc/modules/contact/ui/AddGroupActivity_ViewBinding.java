/*
 * Binds AddGroupActivity's annotated view fields to views in a layout and routes clicks on the
 * search-clear, finish and show-selection views to onViewClicked. The one-argument constructor
 * uses the activity window's decor view as the root to search. Butter Knife's findRequired helpers
 * throw if a view is missing or has the wrong type. DebouncingOnClickListener drops rapid repeat
 * clicks. unbind nulls every bound field and detaches the three click listeners, and it may run
 * only once.
 */
package com.peldeno.cc.modules.contact.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cy.androidview.shapeview.ButtonShape;
import com.peldeno.cc.R;

public class AddGroupActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind then fails on the null check.
     */
    private AddGroupActivity target;

    /**
     * Clickable views are kept here so unbind can remove their listeners after the target's fields
     * are already nulled.
     */
    private View ivOrgSearchCleanView;
    private View btnFinishView;
    private View btnShowSelectView;

    public AddGroupActivity_ViewBinding(AddGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddGroupActivity_ViewBinding(final AddGroupActivity target, View source) {
        this.target = target;

        target.rvOrgDir = Utils.findRequiredViewAsType(
                source, R.id.rv_department, "field 'rvOrgDir'", RecyclerView.class);
        target.rvMember = Utils.findRequiredViewAsType(
                source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
        target.rvSelectMember = Utils.findRequiredViewAsType(
                source, R.id.rv_select_member, "field 'rvSelectMember'", RecyclerView.class);
        target.etContent = Utils.findRequiredViewAsType(
                source, R.id.et_content, "field 'etContent'", EditText.class);

        View view;
        // A single lookup serves both the field and the click listener; castView then checks the
        // view's type.
        view = Utils.findRequiredView(source, R.id.iv_org_search_clean, "field 'ivOrgSearchClean' and method 'onViewClicked'");
        target.ivOrgSearchClean = Utils.castView(view, R.id.iv_org_search_clean, "field 'ivOrgSearchClean'", ImageView.class);
        ivOrgSearchCleanView = view;
        // Each click listener forwards to target.onViewClicked, which tells the three views apart
        // by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", ButtonShape.class);
        btnFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_header, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_show_select, "field 'btnShowSelect' and method 'onViewClicked'");
        target.btnShowSelect =
                Utils.castView(view, R.id.btn_show_select, "field 'btnShowSelect'", ImageView.class);
        btnShowSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.llSelectUsers = Utils.findRequiredViewAsType(source, R.id.ll_select_users, "field 'llSelectUsers'", LinearLayout.class);
        // Bound as a plain View, so no type cast is needed.
        target.dividerView = Utils.findRequiredView(source, R.id.view_divider, "field 'dividerView'");
    }

    @Override
    public void unbind() {
        AddGroupActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvOrgDir = null;
        target.rvMember = null;
        target.rvSelectMember = null;
        target.etContent = null;
        target.ivOrgSearchClean = null;
        target.btnFinish = null;
        target.toolbar = null;
        target.tvTitle = null;
        target.btnShowSelect = null;
        target.tvCancel = null;
        target.llSelectUsers = null;
        target.dividerView = null;

        // Listeners are cleared through the saved references, since the target's fields were set
        // to null above.
        ivOrgSearchCleanView.setOnClickListener(null);
        ivOrgSearchCleanView = null;
        btnFinishView.setOnClickListener(null);
        btnFinishView = null;
        btnShowSelectView.setOnClickListener(null);
        btnShowSelectView = null;
    }
}
