/*
 * Binds four views of ReviewTextActivity into its fields and gives three of them a debouncing
 * listener that passes the tapped view to onViewClicked. Those three are also kept here for
 * unbind, which clears the fields, removes the listeners and may run only once.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

/**
 * Binds the views of ReviewTextActivity; close, menu and content taps go to onViewClicked.
 */
public class ReviewTextActivity_ViewBinding implements Unbinder {
    private ReviewTextActivity target;

    /**
     * Only these three views carry listeners; tvItemTextTime has none, so unbind just nulls its
     * field.
     */
    private View viewStvContent;
    private View viewCivCancel;
    private View viewCivMenu;

    public ReviewTextActivity_ViewBinding(ReviewTextActivity target) {
        // Roots the search at the decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    public ReviewTextActivity_ViewBinding(final ReviewTextActivity target, View source) {
        this.target = target;

        View view;
        // Throws if stv_content is missing; the found view is cast to SpXTextView for the field,
        // and the uncast view is kept in viewStvContent for unbind.
        view = Utils.findRequiredView(source, R.id.stv_content, "field 'stvContent' and method 'onViewClicked'");
        target.stvContent = Utils.castView(view, R.id.stv_content, "field 'stvContent'", SpXTextView.class);
        viewStvContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.civ_cancel_edit_activity, "field 'civCancel' and method 'onViewClicked'");
        target.civCancel = Utils.castView(view, R.id.civ_cancel_edit_activity, "field 'civCancel'", ImageView.class);
        viewCivCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.civ_menu, "field 'civMenu' and method 'onViewClicked'");
        target.civMenu = Utils.castView(view, R.id.civ_menu, "field 'civMenu'", ImageView.class);
        viewCivMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The time label is bound but gets no listener.
        target.tvItemTextTime = Utils.findRequiredViewAsType(source, R.id.tv_item_text_time, "field 'tvItemTextTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ReviewTextActivity target = this.target;
        // A second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stvContent = null;
        target.civCancel = null;
        target.civMenu = null;
        target.tvItemTextTime = null;

        // Removing the listeners releases the activity captured by each anonymous listener.
        viewStvContent.setOnClickListener(null);
        viewStvContent = null;
        viewCivCancel.setOnClickListener(null);
        viewCivCancel = null;
        viewCivMenu.setOnClickListener(null);
        viewCivMenu = null;
    }
}
