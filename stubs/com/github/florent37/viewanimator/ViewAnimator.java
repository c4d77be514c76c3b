// Stand-in for com.github.florent37.viewanimator.ViewAnimator (not served): the scale animation the
// app runs, on ObjectAnimator (scaleX and scaleY through the given values).
package com.github.florent37.viewanimator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {
    private final View view;
    private final AnimatorSet set = new AnimatorSet();
    private long duration = 300;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator scale(float... values) {
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, values),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, values));
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        set.setDuration(duration);
        set.start();
        return this;
    }
}
