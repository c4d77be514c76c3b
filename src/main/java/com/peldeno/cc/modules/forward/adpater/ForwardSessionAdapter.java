/*
 * Binds a flat list of sessions with search highlighting, avatars and a selection icon; it is the
 * single-type counterpart of ForwardListAdapter. Selection lives in the ISelectItemAction host:
 * binding reads it to pick the icon, and a tap on the row or on the icon toggles it there. Unlike
 * the grouped list, a toggle redraws only the tapped row's icon instead of the whole list.
 * queryKey sets the highlight text and replaces the data in one call.
 */
package com.peldeno.cc.modules.forward.adpater;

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
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.bean.ForwardSessionBean;

import java.util.List;

public class ForwardSessionAdapter extends BaseQuickAdapter<ForwardSessionBean, BaseViewHolder> {

    /**
     * Must be set through the public constructor or the setter before binding, since each bind and
     * each click calls it.
     */
    private ISelectItemAction iSelectItemAction;
    /**
     * Empty by default; an empty key matches at index 0 with zero length, so no text is coloured.
     */
    private String queryKey = "";

    // 配色
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;

    /**
     * Only reachable through the three-argument constructor, which also supplies the host.
     */
    private ForwardSessionAdapter(List<ForwardSessionBean> data, Context context) {
        super(R.layout.item_forward_contact, data);
        this.mContext = context;
    }

    public void setiSelectItemAction(ISelectItemAction iSelectItemAction) {
        this.iSelectItemAction = iSelectItemAction;
    }

    public ISelectItemAction getiSelectItemAction() {
        return iSelectItemAction;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public ForwardSessionAdapter(List<ForwardSessionBean> data, Context context, ISelectItemAction iSelectItemAction) {
        this(data, context);
        this.iSelectItemAction = iSelectItemAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, ForwardSessionBean item) {
        SpannableString spannableString = new SpannableString(item.getSessionName());
        // Matching is case-sensitive and only the first match is coloured. For the name "Sales
        // Group" and the key "Group", the start is 6 and the span covers 6 to 11.
        if (item.getSessionName().contains(queryKey)) {
            int startPostion = item.getSessionName().indexOf(queryKey);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startPostion,
                    startPostion + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_session_name, spannableString);
        ImageView ivItemHead = helper.getView(R.id.iv_session_head);
        showSessionAvatar(ivItemHead, item);
        // This icon view is captured by both click listeners below, so a tap updates this same
        // view.
        ImageView civSelect = helper.getView(R.id.iv_select_session);
        showCheckItemStatus(item, civSelect);

        // The row and the icon both call the same toggle.
        helper.getView(R.id.cl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlImageSelect(civSelect, item);
            }
        });

        helper.getView(R.id.iv_select_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlImageSelect(civSelect, item);
            }
        });
    }

    private void showSessionAvatar(ImageView ivItemHead, ForwardSessionBean item) {
        // 1: single chat, 2: group chat
        if (item.getSessionType() == 1) {
            GlideManager.loadAvatar(ivItemHead, item);
        } else if (item.getSessionType() == 2) {
            TextDrawable drawable = TextDrawable.builder().buildRound(item.getSessionName(), Color.WHITE,
                    mColorGenerator.getColor(item.getSessionId()));
            ivItemHead.setImageDrawable(drawable);
        }
    }

    /**
     * In single-choice mode INVISIBLE hides the icon but keeps its space. In multi-choice mode the
     * item's flag is overwritten with the host's answer before an icon is picked.
     */
    private void showCheckItemStatus(ForwardSessionBean item, ImageView civSelect) {
        if (!iSelectItemAction.isMultipleChoice()) {
            civSelect.setVisibility(View.INVISIBLE);
        } else {
            civSelect.setVisibility(View.VISIBLE);

            item.setSelected(iSelectItemAction.isSelectedItem(item));

            if (item.isSelected()) {
                civSelect.setImageResource(R.mipmap.ckb_blue_cycle_checked);
            } else {
                civSelect.setImageResource(R.mipmap.ckb_blue_cycle_nor);
            }
        }
    }

    /**
     * 管理选择的图片的改变方法
     */
    private void controlImageSelect(ImageView clickImageView, ForwardSessionBean data) {
        // Single choice passes the session to the host and leaves the icon alone, since it is
        // hidden in that mode.
        if (!iSelectItemAction.isMultipleChoice()) {
            iSelectItemAction.singleSelectItem(data);
        } else {
            if (!iSelectItemAction.isSelectedItem(data)) {
                iSelectItemAction.selectItem(data);
            } else {
                iSelectItemAction.unselectItem(data);
            }
            // The state is read back from the host rather than inverting the flag, so the icon
            // reflects the host's state after the call.
            data.setSelected(iSelectItemAction.isSelectedItem(data));

            if (data.isSelected()) {
                // Only the tapped icon changes; no other row is rebound.
                clickImageView.setImageResource(R.mipmap.ckb_blue_cycle_checked);
            } else {
                clickImageView.setImageResource(R.mipmap.ckb_blue_cycle_nor);
            }
        }
    }

    /**
     * The key is set first so the rows bound by setNewData already use it.
     */
    public void queryKey(String queryKey, List<ForwardSessionBean> forwardSessionBeans) {
        this.queryKey = queryKey;
        setNewData(forwardSessionBeans);
    }

}
