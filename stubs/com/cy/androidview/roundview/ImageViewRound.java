// Stand-in for AnJiaoDe AndroidView's com.cy.androidview.roundview.ImageViewRound (not served): an
// ImageView clipped to rounded corners (see RoundHelper).
package com.cy.androidview.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewRound extends ImageView {
    private final RoundHelper round = new RoundHelper(this);

    public ImageViewRound(Context context) {
        super(context);
    }

    public ImageViewRound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = round.clip(canvas);
        super.draw(canvas);
        canvas.restoreToCount(count);
        round.drawStroke(canvas);
    }
}
