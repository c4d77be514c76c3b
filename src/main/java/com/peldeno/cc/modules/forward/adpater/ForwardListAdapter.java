/*
 * Shows a searchable, grouped list of forward targets made of title rows and session rows, chosen
 * by item type. Session rows colour the first match of the current query in the name, draw a user
 * or group avatar, and show a check icon whose state is read from the ISelectItemAction host.
 * Clicks go back to that host: a title asks it to open the page with that title, and a session row
 * selects, deselects or single-picks the session. The host owns the selection, so every redraw
 * asks it again rather than trusting the item's own flag. queryKey swaps in new data together with
 * the text to highlight.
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

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.data.bean.ForwardTitleBean;

import java.util.List;

public class ForwardListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each item must report one of these two type ids, because convert casts the item according to
     * its view type.
     */
    public static final int FORWARD_TITLE = 0;
    public static final int FORWARD_CONTENT = 1;

    /**
     * Host that owns selection state and navigation; convert and the click handlers call it
     * without a null check, so it must be set before the first bind.
     */
    private ISelectItemAction iSelectItemAction;
    /**
     * Text coloured in session names. It is empty by default, which matches at index 0 with zero
     * length and so colours nothing.
     */
    private String queryKey = "";

    // 配色
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;


    /**
     * Registers the title and contact layouts against the two type ids before any row is bound.
     */
    public ForwardListAdapter(List<MultiItemEntity> data, Context context, ISelectItemAction iSelectItemAction) {
        super(data);
        this.mContext = context;
        addItemType(FORWARD_TITLE, R.layout.item_search_title);
        addItemType(FORWARD_CONTENT, R.layout.item_forward_contact);
        this.iSelectItemAction = iSelectItemAction;
    }

    public void setiSelectItemAction(ISelectItemAction iSelectItemAction) {
        this.iSelectItemAction = iSelectItemAction;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    //建立多type的展示
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case FORWARD_TITLE:
                // This cast relies on every title-type item being a ForwardTitleBean.
                ForwardTitleBean forwardTitleBean = (ForwardTitleBean) item;
                holder.setText(R.id.tv_title, forwardTitleBean.getTitle());
                holder.getView(R.id.cl_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title text doubles as the key of the page the host switches to.
                        iSelectItemAction.gotoPage(forwardTitleBean.getTitle());
                    }
                });
                break;
            case FORWARD_CONTENT:
                ForwardSessionBean forwardSessionBean = (ForwardSessionBean) item;
                SpannableString spannableString = new SpannableString(forwardSessionBean.getSessionName());
                // Matching is case-sensitive and only the first occurrence is coloured. For the
                // name "Design Team" and the key "Team", indexOf gives 7 and the span covers 7 to
                // 11.
                if (forwardSessionBean.getSessionName().contains(queryKey)) {
                    int startPostion = forwardSessionBean.getSessionName().indexOf(queryKey);
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startPostion,
                            startPostion + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setText(R.id.tv_session_name, spannableString);
                ImageView ivItemHead = holder.getView(R.id.iv_session_head);
                showSessionAvatar(ivItemHead, forwardSessionBean);
                ImageView civSelect = holder.getView(R.id.iv_select_session);
                showCheckItemStatus(forwardSessionBean, civSelect);
                // The whole row and the check icon both route to the same toggle, so tapping
                // either has the same effect.
                holder.getView(R.id.cl_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        controlImageSelect(forwardSessionBean);
                    }
                });

                holder.getView(R.id.iv_select_session).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        controlImageSelect(forwardSessionBean);
                    }
                });
                break;
            default:
                break;
        }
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
     * In single-choice mode the icon is hidden but keeps its space (INVISIBLE, not GONE). In
     * multi-choice mode the item's selected flag is overwritten with the host's answer before the
     * checked or empty icon is chosen.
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
    private void controlImageSelect(ForwardSessionBean data) {
        // Single choice hands the session straight to the host; multi choice toggles its
        // membership in the host's selection.
        if (!iSelectItemAction.isMultipleChoice()) {
            iSelectItemAction.singleSelectItem(data);
        } else {
            if (!iSelectItemAction.isSelectedItem(data)) {
                iSelectItemAction.selectItem(data);
            } else {
                iSelectItemAction.unselectItem(data);
            }
            // Redraws every row, since each bind asks the host again for the selection state.
            notifyDataSetChanged();
        }
    }

    /**
     * The key is stored before the data is replaced, so the new rows bind with the new highlight;
     * expandAll then opens the expandable items in the new list.
     */
    public void queryKey(String queryKey, List<MultiItemEntity> forwardSessionBeans) {
        this.queryKey = queryKey;
        setNewData(forwardSessionBeans);
        expandAll();
    }
}
