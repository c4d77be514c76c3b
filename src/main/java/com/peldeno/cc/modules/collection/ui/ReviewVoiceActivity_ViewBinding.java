/*
 * Connects ReviewVoiceActivity to its layout by looking up the header text, wave view, menu
 * button, length label and background layout by id and storing them in the activity's fields. The
 * menu and close buttons get debouncing click listeners that forward to onViewClicked. The close
 * button is bound only for its click, because the activity has no field for it. Both buttons are
 * kept here so that unbind can detach their listeners.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;

public class ReviewVoiceActivity_ViewBinding implements Unbinder {
    private ReviewVoiceActivity target;

    private View view7f0900d8;
    private View view7f0900d3;

    public ReviewVoiceActivity_ViewBinding(ReviewVoiceActivity target) {
        // With no explicit root, views are searched for from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ReviewVoiceActivity_ViewBinding(final ReviewVoiceActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type fails here, and the description string names
        // the field in the error.
        target.tvItemTextTime = Utils.findRequiredViewAsType(source, R.id.tv_item_text_time, "field 'tvItemTextTime'", TextView.class);
        target.awvVoice = Utils.findRequiredViewAsType(source, R.id.awv_voice, "field 'awvVoice'", AudioWaveView.class);
        view = Utils.findRequiredView(source, R.id.civ_menu, "field 'civMenu' and method 'onViewClicked'");
        target.civMenu = Utils.castView(view, R.id.civ_menu, "field 'civMenu'", ImageView.class);
        view7f0900d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        // The background layout is only stored here. Its tap listener is set later by the
        // activity, after the wave data is ready.
        target.rclBackground = Utils.findRequiredViewAsType(source, R.id.rcl_bg, "field 'rclBackground'", RCRelativeLayout.class);
        // Only the click is bound here, with no field assignment, so the close button is not
        // stored on the activity.
        view = Utils.findRequiredView(source, R.id.civ_cancel_edit_activity, "method 'onViewClicked'");
        view7f0900d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ReviewVoiceActivity target = this.target;
        // A second call throws because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvItemTextTime = null;
        target.awvVoice = null;
        target.civMenu = null;
        target.tvTime = null;
        target.rclBackground = null;

        // The listeners are removed so the held views stop forwarding clicks to the activity.
        view7f0900d8.setOnClickListener(null);
        view7f0900d8 = null;
        view7f0900d3.setOnClickListener(null);
        view7f0900d3 = null;
    }
}
