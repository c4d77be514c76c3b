/*
 * Renders one home-screen mini-app tile, or the special add tile, from an AppPersonal, inflated
 * from the home apps layout. setData first switches between the add panel and the item panel by
 * app type, then sets the title, a rounded icon and the add or delete badge. showDeleteIcon
 * separately shows or hides the badge.
 */
package com.peldeno.cc.modules.miniapp.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.common.utils.DarkThemeUtils;

public class TagItemView extends RelativeLayout {
    private TextView textview;
    private ImageView imageView;
    private ImageView icon_delete;
    private Context context;
    private ConstraintLayout clAdd;
    private ConstraintLayout clItem;
    private ImageView ivBackground;

    public TagItemView(Context context) {
        super(context);
        init(context);
    }

    public TagItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Children are looked up only after inflation puts them in this view; the background image is
     * then passed to DarkThemeUtils with false, once per view.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.custom_home_apps, this);
        textview = (TextView) findViewById(R.id.textview);
        imageView = (ImageView) findViewById(R.id.imageview);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        icon_delete = (ImageView) findViewById(R.id.icon_delete);
        clAdd = (ConstraintLayout) findViewById(R.id.cl_add);
        clItem = (ConstraintLayout) findViewById(R.id.cl_item);
        DarkThemeUtils.INSTANCE.setDarkEnable(ivBackground, false);
    }

    /**
     * For example, an entry with app type -1 shows clAdd and hides clItem, while type 3 does the
     * reverse; in both cases the text, icon and badge are still set below.
     */
    public void setData(AppPersonal appPersonal) {
        // 只有-1是添加图标 非-1则是小程序图标
        if (appPersonal.getAppType() == -1) {
            clAdd.setVisibility(VISIBLE);
            clItem.setVisibility(GONE);
        } else {
            clAdd.setVisibility(GONE);
            clItem.setVisibility(VISIBLE);
        }
        setData(appPersonal.getAppName(), appPersonal.getAppIcon(), appPersonal.isSelected());
    }
    /**
     * 设置View的数据
     */
    private void setData(String title, String imgUrl, boolean showIcon) {
        textview.setText(title);
        // Loads the icon through GlideManager as a rounded image, passing the value 50 and the
        // default mini-app image as placeholder.
        GlideManager.loadRoundImage(context, imgUrl, 50, R.mipmap.mini_app_default, imageView);
        // Selected entries show the delete badge, others the add badge.
        if (showIcon) {
            icon_delete.setImageResource(R.mipmap.mini_app_del);
        } else {
            icon_delete.setImageResource(R.mipmap.mini_app_add);
        }
    }

    /**
     * 展示或隐藏删除图标
     * @param showIcon
     */
    public void showDeleteIcon(boolean showIcon) {
        if (showIcon) {
            icon_delete.setVisibility(VISIBLE);
        } else {
            icon_delete.setVisibility(GONE);
        }
    }

    public interface OnTagDeleteListener {
        void onDelete(View view);
    }
}
