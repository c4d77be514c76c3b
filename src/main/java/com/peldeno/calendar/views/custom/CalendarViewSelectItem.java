/*
 * A selectable option card that shows an icon and a label and switches between a checked and an
 * unchecked look. Each constructor inflates the same child layout into this view. intKindItem
 * stores the two icon resources and the label, then shows the unchecked look. After that,
 * checkItem and uncheckItem swap the icon, text weight, text color and card background. The icon
 * ids are set only in intKindItem, so it has to run before either toggle.
 */
package com.peldeno.calendar.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.peldeno.calendar.R;

public class CalendarViewSelectItem extends LinearLayout {
    private CardView cvItem;
    private ImageView ivKind;
    private TextView tvName;

    private int checkImageId;
    private int uncheckImageId;

    public CalendarViewSelectItem(Context context) {
        super(context);
        init();
    }

    public CalendarViewSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarViewSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CalendarViewSelectItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating with attachToRoot true adds the layout's children under this LinearLayout, which
     * is why findViewById on this view finds the card, icon and label.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.custom_calendar_view_select_item, this, true);

        cvItem = findViewById(R.id.cv_item);
        ivKind = findViewById(R.id.iv_kind);
        tvName = findViewById(R.id.tv_name);
    }

    public void intKindItem(int _checkImageId, int _uncheckImageId, String name) {
        checkImageId = _checkImageId;
        uncheckImageId = _uncheckImageId;
        tvName.setText(name);

        // A freshly set up item therefore always starts unchecked.
        uncheckItem();
    }

    public void checkItem() {
        ivKind.setImageResource(checkImageId);
        tvName.setTypeface(null, Typeface.BOLD);
        tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
        cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorContentBg));
    }

    public void uncheckItem() {
        ivKind.setImageResource(uncheckImageId);
        tvName.setTypeface(null, Typeface.NORMAL);
        tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
        cvItem.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }
}
