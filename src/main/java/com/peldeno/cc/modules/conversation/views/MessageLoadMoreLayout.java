/*
 * A SmartRefreshLayout header that holds a single indeterminate spinner. onMoving fades the
 * spinner in with the pull, onStartAnimator shows it fully while loading, and onFinish hides it.
 */
package com.peldeno.cc.modules.conversation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 拉取更早消息时的头部：下拉时露出一个转圈，松手加载期间一直转，加载结束后收起
 */
public class MessageLoadMoreLayout extends FrameLayout implements RefreshHeader {

    private ProgressBar pbLoading;

    public MessageLoadMoreLayout(Context context) {
        this(context, null);
    }

    public MessageLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // A 24dp square, e.g. 72 pixels at density 3, inside 10dp of top and bottom padding.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        pbLoading = new ProgressBar(context);
        pbLoading.setIndeterminate(true);
        addView(pbLoading, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height) {
        // A pull of half the header height gives half opacity; anything past the full height stays
        // at 1.
        pbLoading.setAlpha(Math.min(1f, percent));
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height) {
        pbLoading.setAlpha(1f);
        pbLoading.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        pbLoading.setVisibility(INVISIBLE);
        // Hidden as INVISIBLE, so the header keeps its height; a delay of 0 lets the layout close
        // it at once.
        return 0;
    }
}
