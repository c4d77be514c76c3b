/*
 * A title bar view that inflates a toolbar layout holding a title, cancel and finish texts and a
 * back image. Its size is scaled by the font-enlarge level stored in SysConfigMmkv. init() first
 * captures the cancel text's size and the back image's width and height. It then passes them to
 * initFontSize, so every later call scales from those same base values. setKind switches between a
 * navigation back icon and a visible cancel text. Back and cancel clicks reach onClose and
 * onCancel, which finish the host Activity and can be overridden by subclasses.
 */
package com.peldeno.cc.common.views.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;
import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.common.utils.FontUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToolbarHeader extends LinearLayout {
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvFinish;
    private ImageView mIvBack;
    /**
     * Base text size in pixels, read from the cancel text and reused for all three texts.
     */
    private Float originTextSize = 0f;
    /**
     * Snapshot of the back image's original size, so enlarging never compounds on an already
     * enlarged size.
     */
    private ViewGroup.LayoutParams imageLayoutParams;

    public ToolbarHeader(Context context) {
        super(context);
        init();
    }

    public ToolbarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolbarHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ToolbarHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TextView getmTvTitle() {
        return mTvTitle;
    }

    public TextView getmTvCancel() {
        return mTvCancel;
    }

    public TextView getmTvFinish() {
        return mTvFinish;
    }


    private void init() {
        // Attaching to this makes the toolbar's views direct children, so the lookups below
        // resolve inside this header.
        LayoutInflater.from(getContext()).inflate(R.layout.include_header_toolbar, this, true);
        mToolbar = findViewById(R.id.tb_header);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvFinish = findViewById(R.id.tv_finish);
        mIvBack = findViewById(R.id.iv_back);
        // Starts with no navigation icon, matching the CANCEL look until setKind is called.
        mToolbar.setNavigationIcon(null);
        initTitle();
        mIvBack.setOnClickListener((v) -> ToolbarHeader.this.onClose());
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolbarHeader.this.onCancel();
            }
        });
        // The size is read after inflation and before initFontSize, so it is the layout's unscaled
        // value.
        originTextSize = mTvCancel.getTextSize();
        imageLayoutParams = new LayoutParams(mIvBack.getLayoutParams().width,
                mIvBack.getLayoutParams().height);//返回键的图片
        // Applies the stored enlarge level once at creation; callers can apply a new level later
        // through initFontSize.
        initFontSize(SysConfigMmkv.getFontEnlarge());
    }

    private void initTitle() {
        // Narrows the title by one em per enlarge step: a layout max of 10 ems with level 2
        // becomes 8, so larger text still fits beside the side buttons.
        mTvTitle.setMaxEms(mTvTitle.getMaxEms() - SysConfigMmkv.getFontEnlarge());
    }


    /**
     * Every call passes the sizes captured in init rather than the views' current sizes, so
     * calling it again with another level starts from the same base.
     */
    public void initFontSize(int enlargeValue) {
        FontUtil.Companion.enlargeTextSize(mTvTitle, originTextSize, enlargeValue);
        FontUtil.Companion.enlargeTextSize(mTvCancel, originTextSize, enlargeValue);
        FontUtil.Companion.enlargeTextSize(mTvFinish, originTextSize, enlargeValue);
        FontUtil.Companion.enlargeImageViewSize(mIvBack, imageLayoutParams, enlargeValue);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setKind(int kind) {
        // Kinds other than BACK and CANCEL leave the header unchanged.
        switch (kind) {
            case ToolsKind.BACK:
                mToolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.mipmap.common_back));
                // The navigation button reuses onClose, so it behaves like the back image.
                mToolbar.setNavigationOnClickListener((v) -> ToolbarHeader.this.onClose());
                mTvCancel.setVisibility(GONE);
                break;
            case ToolsKind.CANCEL:
                mToolbar.setNavigationIcon(null);
                mTvCancel.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    protected void onCancel() {
        // Finishes only when the view sits directly in an Activity context; any other context
        // makes the click do nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    protected void onClose() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }


    /**
     * Source-only retention, so lint checks the int passed to setKind but the annotation is absent
     * at runtime.
     */
    @IntDef({ToolsKind.BACK, ToolsKind.CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolsKind {
        int BACK = 1;
        int CANCEL = 2;
    }
}
