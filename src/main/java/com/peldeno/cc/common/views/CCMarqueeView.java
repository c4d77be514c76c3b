/*
 * A ViewFlipper holding one single-line TextView per message, flipping them upward on a timer.
 * updateMessages rebuilds the children from the list, with each item's text from String.valueOf.
 * It starts flipping only when there are two or more items. onStart restarts the flipping once the
 * host resumes. Each item's click listener reports the item's index in the current list together
 * with its TextView.
 */
package com.peldeno.cc.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.peldeno.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的跑马灯：每条消息一行，多于一条时每隔几秒向上翻到下一条；点一条回调它的位置
 */
public class CCMarqueeView<T> extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    /**
     * 3 seconds between flips; each slide animation takes half a second.
     */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private final List<T> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CCMarqueeView(Context context) {
        this(context, null);
    }

    public CCMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // The incoming line slides from one own height below into place while the outgoing one
        // slides from its place to one height above, so text scrolls upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows these messages. The same list again keeps the current one on screen unless
     * fromFirst is set, which starts over at the first message.
     */
    public void updateMessages(List<T> newMessages, boolean fromFirst) {
        // List equality compares elements in order, so a different list object with equal items in
        // the same order keeps the current line on screen.
        if (!fromFirst && messages.equals(newMessages)) {
            return;
        }
        // Stopped before the children are removed so no flip runs over a half-built set.
        stopFlipping();
        removeAllViews();
        messages.clear();
        messages.addAll(newMessages);
        for (int i = 0; i < messages.size(); i++) {
            // The index is fixed in each item's click listener, so a click reports the position
            // the item had when this list was set.
            addView(createItemView(i, String.valueOf(messages.get(i))));
        }
        // A single message stays still and an empty list shows nothing.
        if (messages.size() > 1) {
            startFlipping();
        }
    }

    /** Restarts the flipping that stops while the screen is not visible. */
    public void onStart() {
        // Restarts only when there is something to flip and the flipper is not already running.
        if (getChildCount() > 1 && !isFlipping()) {
            startFlipping();
        }
    }

    private TextView createItemView(int position, String text) {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorMainText));
        textView.setText(text);
        // Each line fills the whole flipper, so every slide moves by exactly one full height.
        textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, textView);
            }
        });
        return textView;
    }
}
