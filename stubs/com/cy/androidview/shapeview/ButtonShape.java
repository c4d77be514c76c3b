// Stand-in for AnJiaoDe AndroidView's com.cy.androidview.shapeview.ButtonShape (not served): a Button
// whose background is a recolourable rounded GradientDrawable (see ShapeBackground).
package com.cy.androidview.shapeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonShape extends Button {
    private final ShapeBackground shapeBackground = new ShapeBackground(this);

    public ButtonShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeBackground getShapeBackground() {
        return shapeBackground;
    }
}
