/*
 * An EditText that shows its end compound drawable as a clear icon only while it has focus and is
 * not empty. The focus listener and the text watcher toggle the icon. onTouchEvent empties the
 * field when a finger lifts over the icon's strip. clearDrawable keeps the icon while it is taken
 * out of the compound drawables.
 */
package com.peldeno.cc.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText with a clear icon at its end, shown while it has focus and text; a tap on the icon
 * empties it. The icon is the end drawable given in the layout, or the platform's clear icon.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look; 0 would drop the default style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the relative drawables is the end one, which already respects layout
        // direction.
        clearDrawable = getCompoundDrawablesRelative()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square as large as the text size, so a 42 px text size gives a 42 x 42
        // icon.
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        // Hidden at first, because a new field has no focus yet.
        setClearIconVisible(false);
        // This takes the view's single focus listener slot, so a later setOnFocusChangeListener
        // call from outside replaces it and the icon then no longer follows focus.
        setOnFocusChangeListener((v, hasFocus) -> setClearIconVisible(hasFocus && length() > 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot changes; start, top and bottom drawables are passed back as they were.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the finger lifting, and only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // Example: left to right, width 600, right padding 20 and a 42 px icon give iconStart
            // 538, so a lift at x >= 538 clears the field. In RTL layouts the strip runs from the
            // left edge to paddingLeft plus the icon width.
            int iconStart = rtl ? getPaddingLeft() + clearDrawable.getBounds().width()
                    : getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            boolean onIcon = rtl ? event.getX() <= iconStart : event.getX() >= iconStart;
            if (onIcon) {
                setText("");
                // Consumed without calling super, so this lift is not handled as a normal tap on
                // the text.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
