// Stand-in for AnJiaoDe AndroidView's com.cy.androidview.roundview.FrameLayoutRound (not served): a FrameLayout
// clipped to rounded corners with a settable stroke (see RoundHelper).
package com.cy.androidview.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutRound extends FrameLayout {
    private final RoundHelper round = new RoundHelper(this);

    public FrameLayoutRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setStrokeWidth(int width) {
        round.setStrokeWidth(width);
    }

    public void setStrokeColor(int color) {
        round.setStrokeColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = round.clip(canvas);
        super.draw(canvas);
        canvas.restoreToCount(count);
        round.drawStroke(canvas);
    }
}
