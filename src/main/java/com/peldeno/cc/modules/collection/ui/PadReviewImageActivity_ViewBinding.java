/*
 * Connects PadReviewImageActivity's view fields to its layout and routes both button clicks to
 * onViewClicked. The constructor looks up each required view by id in the source view, assigns it
 * to the activity, and keeps the two clickable views so unbind can detach their listeners. unbind
 * clears every assigned field and may run only once.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.xphotoview.XPhotoView;
import com.peldeno.cc.common.views.clickView.ClickImageView;

public class PadReviewImageActivity_ViewBinding implements Unbinder {
    private PadReviewImageActivity target;

    private View civMenuView;
    private View civCancelView;

    public PadReviewImageActivity_ViewBinding(PadReviewImageActivity target) {
        // The decor view is the search root, so the activity's content must already be set;
        // otherwise the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public PadReviewImageActivity_ViewBinding(PadReviewImageActivity target, View source) {
        this.target = target;

        target.tvItemTextTime = Utils.findRequiredViewAsType(source, R.id.tv_item_collection_text_time, "field 'tvItemTextTime'", TextView.class);
        target.xPhotoView = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'xPhotoView'", XPhotoView.class);

        View view = Utils.findRequiredView(source, R.id.civ_menu, "field 'civMenu' and method 'onViewClicked'");
        target.civMenu = Utils.castView(view, R.id.civ_menu, "field 'civMenu'", ClickImageView.class);
        civMenuView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so
        // a quick double tap triggers onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.civ_cancel_edit_activity, "field 'civCancel' and method 'onViewClicked'");
        target.civCancel = Utils.castView(view, R.id.civ_cancel_edit_activity, "field 'civCancel'", ClickImageView.class);
        civCancelView = view;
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
        PadReviewImageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second call fails the check above instead
        // of writing to a released activity.
        this.target = null;

        target.tvItemTextTime = null;
        target.xPhotoView = null;
        target.civMenu = null;
        target.civCancel = null;
        target.pbImageLoading = null;

        civMenuView.setOnClickListener(null);
        civMenuView = null;
        civCancelView.setOnClickListener(null);
        civCancelView = null;
    }
}
