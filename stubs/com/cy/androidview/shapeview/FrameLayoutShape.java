// Stand-in for AnJiaoDe AndroidView's com.cy.androidview.shapeview.FrameLayoutShape (not served): a
// FrameLayout whose background is a recolourable rounded GradientDrawable (see ShapeBackground).
package com.cy.androidview.shapeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutShape extends FrameLayout {
    private final ShapeBackground shapeBackground = new ShapeBackground(this);

    public FrameLayoutShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeBackground getShapeBackground() {
        return shapeBackground;
    }
}
