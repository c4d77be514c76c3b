/*
 * Draws a top-level organization row in the contact list: a rounded square colored from the
 * department id, and the department name. The square's corner radius grows with the user's
 * font-enlargement setting. Tapping the name opens OrgContactActivity for that department, passing
 * its id and name as extras.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.content.Intent;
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
import com.peldeno.cc.modules.contact.ui.OrgContactActivity;
import com.peldeno.common.utils.FontUtil;

/**
 * 描述:根祖织结构
 */

public class OrgRootListProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    public ContactFragmentCallback.IShowDeptDir iShowDeptDir;
    public ContactFragmentCallback.IOpenDeptContent iOpenDeptContent;

    @Override
    public int viewType() {
        // Type -1 routes root organization items to this provider.
        return -1;
    }

    @Override
    public int layout() {
        return R.layout.item_organization;
    }

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView ivItemHead = helper.getView(R.id.iv_item_head);
        // The radius is 24 dp plus the font-enlargement value, converted to pixels. For example, a
        // setting of 4 gives 28 dp.
        ivItemHead.setBackground(getRoundRectDrawable(ConvertUtils.dp2px(24f + (float) FontUtil.Companion.getEnlargeSettingValue()), mColorGenerator.getColor(data.getDepId()), true, 0));
        helper.setText(R.id.tv_item_name, data.getName());
        helper.getView(R.id.tv_item_name).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrgContactActivity.class);
            // The keys "deptId" and "deptName" must match the ones OrgContactActivity reads.
            intent.putExtra("deptId", data.getDepId());
            intent.putExtra("deptName", data.getName());
            mContext.startActivity(intent);
        });
    }

    /**
     * All eight corner values get the same radius. Fill mode paints the whole shape in color with
     * no stroke. Outline mode leaves the inside transparent and draws a strokeWidth border in
     * color.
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
