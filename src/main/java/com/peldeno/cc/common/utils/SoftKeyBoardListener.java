/*
 * Detects the soft keyboard showing or hiding by watching the root view's visible window height on
 * every global layout. The first layout records a baseline height, and later layouts compare
 * against it. A drop of more than 200 pixels reports the keyboard as shown, and a rise of more
 * than 200 reports it as hidden. unRegister must be called with the same instance to remove the
 * layout listener.
 */
package com.peldeno.cc.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    public static final String Keyboard_Height = "Keyboard_Height";


    private View rootView;

    /**
     * Zero means no baseline yet; unRegister does not reset it, so registering again reuses the
     * old baseline.
     */
    private int rootViewVisibleHeight;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public void register(Activity activity, final OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener){
        final View decorView = activity.getWindow().getDecorView();
        this.register(decorView,onSoftKeyBoardChangeListener);
    }

    public void register(final View rootView, final OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener){
        this.rootView = rootView;
        globalLayoutListener = () -> {
            //判断窗口可见区域大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            //首次布局时记录初始可见高度
            if (rootViewVisibleHeight==0) {
                rootViewVisibleHeight=visibleHeight;
                return;
            }
            //根视图显示高度没有变化，忽略此次布局变化
            if (rootViewVisibleHeight==visibleHeight) {
                return;
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight-visibleHeight> 200) {
                if (onSoftKeyBoardChangeListener!=null) {
                    onSoftKeyBoardChangeListener.keyBoardHeight(rootViewVisibleHeight-visibleHeight,false);
                }
                rootViewVisibleHeight=visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight- rootViewVisibleHeight>200) {
                if (onSoftKeyBoardChangeListener!=null) {
                    onSoftKeyBoardChangeListener.keyBoardHeight(visibleHeight- rootViewVisibleHeight,true);
                }
                rootViewVisibleHeight=visibleHeight;
                return;
            }
        };
        //注册布局变化监听
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void unRegister(){
        // Safe to call twice, since the second call finds both fields null.
        if (rootView!=null&&globalLayoutListener!=null){
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            rootView = null;
            globalLayoutListener = null;
        }
    }

    public interface OnSoftKeyBoardChangeListener{
        void keyBoardHeight(int height, boolean isHidden);
    }
}
