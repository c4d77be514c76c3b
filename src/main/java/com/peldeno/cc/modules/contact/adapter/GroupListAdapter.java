/*
 * Binds group rows: a round letter avatar tinted by group id, a member count, and the group name
 * with the current search key highlighted. Tapping a row opens the group conversation. queryKey
 * stores the key and swaps the data list, so every row is rebound with the new highlight.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.modules.conversation.ConversationActivity;

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<GroupBean, BaseViewHolder> {
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    /**
     * Search key read by convert; only its first occurrence in a name is coloured.
     */
    private String queryKey = "";

    public GroupListAdapter(List<GroupBean> data, Context context) {
        super(R.layout.item_group, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupBean item) {
        ImageView ivGroupItemHead = helper.getView(R.id.iv_item_head);
        // The tint comes from the group id, so a group keeps the same avatar colour across
        // rebinds.
        TextDrawable drawable = TextDrawable.builder().buildRound(item.getName(), Color.WHITE, mColorGenerator.getColor(item.getGroupId()));
        ivGroupItemHead.setImageDrawable(drawable);
        // Must run before the count below, which reads getNormalUserIds.
        item.buildNormalUserIds();
        helper.setText(R.id.tv_group_item_count, item.getNormalUserIds().size() + mContext.getString(R.string.group_user_count));
        SpannableString spannableString = new SpannableString(item.getName());
        if (item.getName().contains(queryKey)) {
            // Example: the name "Sales Team" with the key "Team" gives startIndex 6 and colours
            // characters 6 to 10.
            int startIndex = item.getName().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
                    startIndex, startIndex + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_group_item_name, spannableString);
        helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                openGroupChat(item);
            }
        });
    }

    /**
     * Protected so a subclass can change what a row tap opens.
     */
    protected void openGroupChat(GroupBean item) {
        // 2 is the group conversation type
        ConversationActivity.start(2, item.getGroupId(), item.getName());
    }

    /**
     * The key is set before setNewData so the rebind triggered there already uses it.
     */
    public void queryKey(String queryKey, List<GroupBean> groupBeans) {
        this.queryKey = queryKey;
        setNewData(groupBeans);
    }
}
