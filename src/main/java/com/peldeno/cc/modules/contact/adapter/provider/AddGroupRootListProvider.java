/*
 * Draws a top-level organization row in the group-member picker: a rounded, colored square as the
 * head and the department name. The square's color is taken from the department id through the
 * shared color generator. Tapping the name passes that id to two callbacks that the owner assigns
 * through public fields. Either callback may be left unset.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;

/**
 * 描述:选择群组成员时，根祖织结构
 */

public class AddGroupRootListProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    /**
     * Public so the owning adapter can wire these in directly. A null field is skipped on click.
     */
    public ContactFragmentCallback.IShowDeptDir iShowDeptDir;
    public ContactFragmentCallback.IOpenDeptContent iOpenDeptContent;

    @Override
    public int viewType() {
        // The multi-type adapter routes items to this provider by this value, so -1 must not be
        // reused by another provider in the same adapter.
        return -1;
    }

    @Override
    public int layout() {
        return R.layout.item_organization;
    }

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView ivItemHead = helper.getView(R.id.iv_item_head);
        // Builds a filled shape with a 24 dp corner radius, converted to pixels. Fill mode makes
        // the stroke width argument 0 irrelevant.
        ivItemHead.setBackground(getRoundRectDrawable(ConvertUtils.dp2px(24f), mColorGenerator.getColor(data.getDepId()), true, 0));
        helper.setText(R.id.tv_item_name, data.getName());
        helper.getView(R.id.tv_item_name).setOnClickListener(v -> {
            // showDeptDir runs before openDeptContent, so any directory or breadcrumb update
            // happens before the department's content is loaded.
            if (iShowDeptDir != null) {
                iShowDeptDir.showDeptDir(data.getDepId());
            }
            if (iOpenDeptContent != null) {
                iOpenDeptContent.openDeptContent(data.getDepId());
            }
        });
    }

    /**
     * GradientDrawable takes eight values, an x and y radius per corner, so every corner gets the
     * same radius in pixels. With isFill true the shape is filled with color and has no stroke.
     * With isFill false the inside is transparent and only an outline strokeWidth wide in color is
     * drawn. For example, radius 48, isFill false and strokeWidth 2 give a hollow outline.
     */
    public static GradientDrawable getRoundRectDrawable(int radius, int color, boolean isFill, int strokeWidth) {
        float[] radiuArr = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radiuArr);
        drawable.setColor(isFill ? color : Color.TRANSPARENT);
        drawable.setStroke(isFill ? 0 : strokeWidth, color);
        return drawable;
    }


}
