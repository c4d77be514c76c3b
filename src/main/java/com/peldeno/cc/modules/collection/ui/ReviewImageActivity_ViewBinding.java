/*
 * Connects ReviewImageActivity to its layout by looking up the header text, photo view, menu
 * button, close button and progress bar by id and storing them in the activity's fields. Both
 * buttons get debouncing click listeners that forward to onViewClicked. The two button views are
 * also kept here so that unbind can detach their listeners after it clears the activity's fields.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.xphotoview.XPhotoView;

public class ReviewImageActivity_ViewBinding implements Unbinder {
    private ReviewImageActivity target;

    /**
     * These keep the two clickable views so that unbind can remove their listeners. view7f0900d8
     * holds the menu button and view7f0900d3 holds the close button.
     */
    private View view7f0900d8;
    private View view7f0900d3;

    public ReviewImageActivity_ViewBinding(ReviewImageActivity target) {
        // With no explicit root, views are searched for from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ReviewImageActivity_ViewBinding(final ReviewImageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails, naming the field in its message, when the id is missing or
        // the view has the wrong type.
        target.tvItemTextTime = Utils.findRequiredViewAsType(source, R.id.tv_item_text_time, "field 'tvItemTextTime'", TextView.class);
        target.xPhotoView = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'xPhotoView'", XPhotoView.class);
        view = Utils.findRequiredView(source, R.id.civ_menu, "field 'civMenu' and method 'onViewClicked'");
        target.civMenu = Utils.castView(view, R.id.civ_menu, "field 'civMenu'", ImageView.class);
        view7f0900d8 = view;
        // Clicks pass through DebouncingOnClickListener, which filters rapid repeats, before
        // reaching onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.civ_cancel_edit_activity, "field 'civCancel' and method 'onViewClicked'");
        target.civCancel = Utils.castView(view, R.id.civ_cancel_edit_activity, "field 'civCancel'", ImageView.class);
        view7f0900d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pb_image_loading, "field 'pbImageLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ReviewImageActivity target = this.target;
        // A second unbind throws because target was already cleared. Clearing it before the fields
        // are nulled makes a repeat call fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvItemTextTime = null;
        target.xPhotoView = null;
        target.civMenu = null;
        target.civCancel = null;
        target.pbImageLoading = null;

        // The listeners are detached so the views no longer hold the anonymous listeners that
        // refer to the activity.
        view7f0900d8.setOnClickListener(null);
        view7f0900d8 = null;
        view7f0900d3.setOnClickListener(null);
        view7f0900d3 = null;
    }
}
