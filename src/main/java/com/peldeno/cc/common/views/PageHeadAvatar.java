package com.peldeno.cc.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;

/**
 * The logged-in user's avatar in a page's title bar.
 */
public class PageHeadAvatar extends AppCompatImageView {

    public PageHeadAvatar(Context context) {
        super(context);
    }

    public PageHeadAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageHeadAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** (Re)loads the logged-in user's avatar; without a logged-in user the default avatar. */
    public void loadHeadImage() {
        GlideManager.loadAvatar(this, IMLoginManager.instance().getLoginUser());
    }
}
