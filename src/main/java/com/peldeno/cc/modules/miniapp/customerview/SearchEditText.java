/*
 * An AppCompatEditText whose constructor installs a TextWatcher. The watcher calls the listener
 * every time a change leaves the text empty, whether through typing, deleting or setText in code;
 * all other changes are ignored.
 */
package com.peldeno.cc.modules.miniapp.customerview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Search box that tells its listener when the text becomes empty (cleared or deleted).
 */
public class SearchEditText extends AppCompatEditText {

    public interface SearchEditTextListener {
        void onSearchEditTextEmpty();
    }

    private SearchEditTextListener searchEditTextListener;

    /**
     * Chains to the three-argument constructor, which installs the watcher.
     */
    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // editTextStyle as the default style gives a view built in code or from XML the normal
        // EditText look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves the text empty; an event that comes before a
                // listener is set is dropped, not kept.
                if (s.length() == 0 && searchEditTextListener != null) {
                    searchEditTextListener.onSearchEditTextEmpty();
                }
            }
        });
    }

    public void setSearchEditTextListener(SearchEditTextListener searchEditTextListener) {
        this.searchEditTextListener = searchEditTextListener;
    }
}
