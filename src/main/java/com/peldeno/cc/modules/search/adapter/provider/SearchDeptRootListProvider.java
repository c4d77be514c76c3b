/*
 * Item provider for top-level organizations in the department search list, used for view type -1
 * with the item_organization layout. Each row gets a round text avatar from the organization name,
 * colored by the generator for its department id, and the plain name with no highlighting. A tap
 * on the name calls showDeptDir and then openDeptContent on the ISearchDepAction, if one has been
 * set.
 */
package com.peldeno.cc.modules.search.adapter.provider;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.search.ISearchDepAction;

public class SearchDeptRootListProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    private ISearchDepAction iSearchDepAction;

    @Override
    public int viewType() {
        return -1;
    }

    @Override
    public int layout() {
        return R.layout.item_organization;
    }

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView ivGroupItemHead = helper.getView(R.id.iv_item_head);
        String nameStr = data.getName();
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(nameStr, Color.WHITE, mColorGenerator.getColor(data.getDepId()));
        ivGroupItemHead.setImageDrawable(drawable);
        helper.setText(R.id.tv_item_name, data.getName());
        // Only the name view is clickable; the avatar gets no listener here.
        helper.getView(R.id.tv_item_name).setOnClickListener(v -> {
            if (null != iSearchDepAction) {
                iSearchDepAction.showDeptDir(data.getDepId());
            }
            if (null != iSearchDepAction) {
                iSearchDepAction.openDeptContent(data.getDepId());
            }
        });
    }

    public void setiSearchDepAction(ISearchDepAction iSearchDepAction) {
        this.iSearchDepAction = iSearchDepAction;
    }
}
