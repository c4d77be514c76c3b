/*
 * Binds one row of contact search results. This is not a library item provider: the owner creates
 * it with a Context, sets the query key, and calls register for each row. The item type chooses
 * the head image and click target: 5 is a user, 2 a group and 3 a department. Every row then shows
 * its description with the first match of the query key colored in the accent color.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.modules.contact.IOpenDeptData;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.user.UserProfileActivity;

public class SearchContactProvider {

    private String queryKey = "";
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    /**
     * Used to start activities and to resolve the accent color. The context passed to register is
     * used only for the department case.
     */
    private Context context;

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public SearchContactProvider(Context context) {
        this.context = context;
    }

    /**
     * items must be a SearchContentBean, otherwise the cast throws ClassCastException. An item
     * type other than 5, 2 or 3 gets no head image or click handler, only the description text.
     */
    public void register(Context context, BaseViewHolder helper, MultiItemEntity items) {
        SearchContentBean item = (SearchContentBean) items;
        ImageView ivHeadPortrait = helper.getView(R.id.iv_head);
        // item types: 5 = user, 2 = group, 3 = department
        if (items.getItemType() == 5) {
            // For users the whole row (cl_main) is tappable. For groups and departments only the
            // description text is.
            GlideManager.loadUserAvatar(ivHeadPortrait, item.getContract().getImg(), item.getContract().getId() + "", item.getContract().getDes());
            helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
                @Override
                public void onFastClick(View v) {
                    Intent intent = new Intent(SearchContactProvider.this.context, UserProfileActivity.class);
                    intent.putExtra("UserId", item.getContract().getId());
                    SearchContactProvider.this.context.startActivity(intent);
                }
            });
        } else if (items.getItemType() == 2) {
            // Groups get a round text drawable made from the name, with white text on a color
            // chosen from the group id.
            TextDrawable drawable = TextDrawable.builder().buildRound(item.getName(), Color.WHITE, mColorGenerator.getColor(item.getContract().getId()));
            ivHeadPortrait.setImageDrawable(drawable);
            helper.getView(R.id.tv_des).setOnClickListener(new FastClickListener() {
                @Override
                public void onFastClick(View v) {
                    // Opens the conversation with type 2, the group id and the description.
                    ConversationActivity.start(2, item.getContract().getId(), item.getContract().getDes());
                }
            });
        } else if (items.getItemType() == 3) {
            ivHeadPortrait.setImageResource(R.mipmap.contact_list_item_dept);
            helper.getView(R.id.tv_des).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IOpenDeptData) context).openDept(item.getContract().getId());
                }
            });
        }
        SpannableString spannableString = new SpannableString(item.getContract().getDes());
        // The match is case-sensitive and only the first occurrence is colored. For example,
        // description "Zhang Wei" with key "Wei" gives start 6, so characters 6 to 9 are colored.
        if (item.getContract().getDes().contains(queryKey)) {
            int startIndex = item.getContract().getDes().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorAccent)), startIndex, startIndex + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des, spannableString);
    }
}
