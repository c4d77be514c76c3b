/*
 * Shows one mini-app entry as an icon, a name and a corner badge, inflated from the pad layout. A
 * caller fills it from an AppPersonal with setData, whose selected flag picks the delete or add
 * badge, and shows or hides that badge separately with showDeleteIcon.
 */
package com.peldeno.cc.modules.miniapp.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

public class PadTagItemView extends RelativeLayout {
    private TextView textview;
    private ImageView imageView;
    private ImageView icon_delete;
    private RelativeLayout rl_item;
    private Context context;
    private TagItemView.OnTagDeleteListener mListener;

    public PadTagItemView(Context context) {
        super(context);
        init(context);
    }

    public PadTagItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PadTagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view before looking up children, since findViewById finds
     * nothing until they are attached; the context is kept for image loading in setData.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.custom_home_apps_pad, this);
        textview = (TextView) findViewById(R.id.textview);
        imageView = (ImageView) findViewById(R.id.imageview);
        icon_delete = (ImageView) findViewById(R.id.icon_delete);
        rl_item = (RelativeLayout) findViewById(R.id.rl_item);

    }

    /**
     * Unpacks the name, icon URL and selected flag into the private overload.
     */
    public void setData(AppPersonal appPersonal) {
        setData(appPersonal.getAppName(), appPersonal.getAppIcon(), appPersonal.isSelected());
    }
    /**
     * 设置View的数据
     */
    private void setData(String title, String imgUrl, boolean showIcon) {
        textview.setText(title);
        // Glide shows the default mini-app image while the URL loads.
        Glide.with(context).load(imgUrl).apply(new RequestOptions()
                .placeholder(R.mipmap.mini_app_default)).into(imageView);
        // Selected entries get the delete badge and others the add badge; whether the badge is
        // visible is left to showDeleteIcon.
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

    public void setOnTagDeleteListener(TagItemView.OnTagDeleteListener listener) {
        mListener = listener;
    }

    public interface OnTagDeleteListener {
        void onDelete(View view);
    }
}
