/*
 * Builds a centered, padded label in code and hands it out through getRemainMentionTextView. This
 * layout sets no text and no click action itself, so the caller must supply both.
 */
package com.peldeno.cc.modules.conversation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.clickView.RecShapeTextView;

/**
 * “有人@我”的提示条：显示还剩几条@我的消息，点一下跳到最近的一条
 */
public class MentionMeLayout extends FrameLayout {

    private RecShapeTextView rstRemainMention;

    public MentionMeLayout(Context context) {
        this(context, null);
    }

    public MentionMeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MentionMeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp converted to pixels, e.g. 24 at density 3; the vertical padding is half of that.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        rstRemainMention = new RecShapeTextView(context);
        rstRemainMention.setPadding(padding, padding / 2, padding, padding / 2);
        rstRemainMention.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rstRemainMention.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        rstRemainMention.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
        // The label wraps its content and is centered, so the bar's own size decides where it
        // sits.
        addView(rstRemainMention, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecShapeTextView getRemainMentionTextView() {
        return rstRemainMention;
    }
}
