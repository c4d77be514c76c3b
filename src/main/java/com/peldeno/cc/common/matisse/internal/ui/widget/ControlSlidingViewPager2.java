/*
 * ViewPager that can be locked against swiping and that decides, on each intercepted touch,
 * whether its grandparent view may take over the gesture. onInterceptTouchEvent records the down
 * and move x positions. On the first page, a rightward drag releases the grandparent, while any
 * other drag sets nestingSlide, which then stops the grandparent from intercepting. When the slide
 * flag is set through setNoScrollable, both touch methods return false, so the pager itself never
 * pages by touch.
 */
package com.peldeno.cc.common.matisse.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ControlSlidingViewPager2 extends ViewPager {
    private boolean slide = false; //是否禁止滑动，默认可以滑动
    private boolean nestingSlide = false; //是否手势滑动到最左边
    private int mPosX;
    int mCurrentPosX;

    public ControlSlidingViewPager2(Context context) {
        super(context);
    }

    public ControlSlidingViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScrollable(boolean noScrollable) {
        this.slide = noScrollable;
    }

    public void setNestingSlide(boolean nestingSlide) {
        this.nestingSlide = nestingSlide;
    }

    @Override
    public void scrollTo(int x, int y) {
            super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slide) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mPosX = (int) motionEvent.getX();
        }
        // Action code 2 is MotionEvent.ACTION_MOVE, so mCurrentPosX follows the latest move.
        if (2 == motionEvent.getAction()) {
            mCurrentPosX = (int) motionEvent.getX();
        }

        // Example on page 0: down at x=100 and a move to x=150 gives 50 > 0, so the grandparent
        // may intercept again. A move to x=80 gives -20 and sets nestingSlide instead.
        // mCurrentPosX keeps the previous gesture's value until a new move arrives.
        if (getCurrentItem() == 0 && mCurrentPosX - mPosX > 0) {
            //手势回到第一页
            getParent().getParent().requestDisallowInterceptTouchEvent(false);
            nestingSlide = false;
        } else if (getCurrentItem() == 0) {
            //手势是否是手势滑动到第一页
            nestingSlide = true;
        }

        if (nestingSlide) {
            //禁止外层父布局拦截事件
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (slide) {
            return false;
        } else {
            return super.onInterceptTouchEvent(motionEvent);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
            super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
            super.setCurrentItem(item);
    }
}
