/*
 * A label built in code shows how many new messages there are. setText is its only entry point and
 * replaces the whole text each time.
 */
package com.peldeno.cc.modules.conversation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;

/**
 * 新消息气泡：显示看不到的新消息条数，点一下滚到第一条新消息
 */
public class UnReadMessageLayout extends FrameLayout {

    private TextView tvCount;

    public UnReadMessageLayout(Context context) {
        this(context, null);
    }

    public UnReadMessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnReadMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The sides get 8dp in pixels and the top and bottom half that, e.g. 16 and 8 at density
        // 2.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tvCount = new TextView(context);
        tvCount.setPadding(padding, padding / 2, padding, padding / 2);
        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvCount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCount.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
        addView(tvCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the number of new messages (a count, not a string resource). */
    public void setText(int newMsgCount) {
        // The count fills the resource's format argument, so 3 yields that string with 3 in its
        // place.
        tvCount.setText(getContext().getString(R.string.conversation_new_msg_count, newMsgCount));
    }
}
