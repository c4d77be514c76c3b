// Part of the stand-in for AnJiaoDe AndroidView's shape views (com.cy.androidview.shapeview, not
// served): the view's background is a GradientDrawable (fixed 6 dp corners, the layouts give no
// radius), filled with the colour the layout gave, that the app recolours.
package com.cy.androidview.shapeview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeBackground {
    private final GradientDrawable gradientDrawable = new GradientDrawable();

    ShapeBackground(View view) {
        gradientDrawable.setCornerRadius(6 * view.getResources().getDisplayMetrics().density);
        Drawable given = view.getBackground();
        if (given instanceof ColorDrawable) {
            gradientDrawable.setColor(((ColorDrawable) given).getColor());
        }
        view.setBackground(gradientDrawable);
    }

    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }
}
