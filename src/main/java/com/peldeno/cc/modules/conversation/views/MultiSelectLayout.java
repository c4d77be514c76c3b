/*
 * Compound bar shown during multi-select in a conversation. It inflates its own layout once at
 * construction and exposes the collect and transmit icons so callers can attach their own click
 * handlers.
 */
package com.peldeno.cc.modules.conversation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.cc.R;

/**
 * 多选布局
 */
public class MultiSelectLayout extends LinearLayout {

    private ConstraintLayout clMain;
    private ImageView ivCollect;
    private ImageView ivTransmit;

    public MultiSelectLayout(Context context) {
        this(context, null);
    }

    public MultiSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor funnels here, so inflation happens whichever constructor the framework
        // or the code calls.
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this LinearLayout itself.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_conversation_multi_select, this, true);
        ivCollect = findViewById(R.id.iv_collect);
        ivTransmit = findViewById(R.id.iv_transmit);
    }

    public ImageView getIvCollect() {
        return ivCollect;
    }

    public ImageView getIvTransmit() {
        return ivTransmit;
    }
}
