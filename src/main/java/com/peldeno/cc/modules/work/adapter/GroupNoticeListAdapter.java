/*
 * Binds group notices to the item_notice card layout. Each row shows the title, a plain-text
 * preview with the first image tag removed, a formatted update time, the first attached picture
 * and an unread dot. Tapping a card builds a detail URL whose noAccess flag depends on whether
 * IMGroupManager still knows the notice's group, and opens that URL in HtmlCordovaWebActivity. For
 * unread notices the tap also greys the title, hides the dot and sends a clear-red-point request
 * through IMWorkManager. setRead lets the owner mark one notice read by id and refresh only that
 * row, while queryKey either replaces the data or re-renders it.
 */
package com.peldeno.cc.modules.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.androidview.roundview.ImageViewRound;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.NoticePicture;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.imservice.callback.IMListener;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMWorkManager;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.common.utils.DateUtil;

import java.util.List;

public class GroupNoticeListAdapter extends BaseQuickAdapter<GroupNoticeBean, BaseViewHolder> {
    private boolean showForm = true;
    private String queryKey;
    private Context context;

    /**
     * The Context is kept for colour lookups and for starting the detail activity, so it has to be
     * one that can start an activity.
     */
    public GroupNoticeListAdapter(List<GroupNoticeBean> data, Context context) {
        super(R.layout.item_notice, data);
        this.context = context;
    }


    public void setShowForm(boolean showForm) {
        this.showForm = showForm;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupNoticeBean item) {
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView iv_not_read = helper.getView(R.id.iv_not_read);
        TextView tvTime = helper.getView(R.id.tv_time);
        ImageViewRound ivPic = helper.getView(R.id.ivr_picture);
        // getContext() must be non-null, since contains is called on it directly.
        String itemContext = item.getContext();
        if (itemContext.contains("<img")) {
            // Only the first img tag is located, for example "<p>Hi<img src=a.png>there</p>" gives
            // start 6, end 14 inside temp1, temp2 "<img src=a.png>", and the content becomes
            // "<p>Hithere</p>"; replace then removes every identical copy of that exact tag text.
            int start = itemContext.indexOf("<img");
            String temp1 = itemContext.substring(start);
            int end = temp1.indexOf(">");
            String temp2 = temp1.substring(0, end + 1);
            itemContext = itemContext.replace(temp2, "");
        }
        // The remaining markup is parsed and toString() drops the spans, so the preview shows
        // plain text only.
        Spanned spanned = HtmlCompat.fromHtml(itemContext, HtmlCompat.FROM_HTML_MODE_COMPACT);
        tvContent.setText(spanned.toString());
        tvTime.setText(DateUtil.formatNoticeDate(item.getUpdatedTimestamp()));
        tvTitle.setText(item.getName());
        // An isNew of 1 marks unread and gives a dark title with the dot shown; any other value,
        // including the 0 set by setRead, shows the notice as read.
        if (item.getIsNew() != 1) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorWeakText));
            iv_not_read.setVisibility(View.GONE);
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorMainText));
            iv_not_read.setVisibility(View.VISIBLE);
        }

        // Only the first picture is loaded, and the default mipmap serves as both the placeholder
        // and the error image.
        if (item.getNoticePictrues() != null && item.getNoticePictrues().size() > 0) {
            NoticePicture noticePicture = item.getNoticePictrues().get(0);
            GlideManager.loadNormalUrl(mContext, noticePicture.getPictureUrl(), ivPic, R.mipmap.notice_default_pic, R.mipmap.notice_default_pic);
        }
        // The listener captures this row's views so the click can restyle them directly without a
        // rebind.
        helper.getView(R.id.cv_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoticeDetail(item, tvTitle, iv_not_read, helper);

            }
        });

    }


    /**
     * The URL ends in "?noticeId=42&noAccess=1" for notice 42 in a group the client does not have,
     * and in noAccess=0 for an own notice or a known group.
     */
    private void openNoticeDetail(GroupNoticeBean item, TextView tvTitle, ImageView iv_not_read, BaseViewHolder helper) {
        boolean accesss = isAccesss(item);
        int b = 1;
        if (accesss) {
            b = 0;
        }
        String webViewUrl = UrlConst.BASE_NOTICE_DETAIL_URL.concat("?noticeId=")
                .concat(String.valueOf(item.getNoticeId()))
                .concat("&noAccess=")
                .concat(String.valueOf(b));
        Intent intent = new Intent(context, HtmlCordovaWebActivity.class);
        intent.putExtra("launch_url", webViewUrl);
        context.startActivity(intent);
        // Only unread notices update the row in place and send the clear request; the bean keeps
        // isNew 1 here, and setRead is what sets it to 0.
        if (item.getIsNew() == 1) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorWeakText));
            iv_not_read.setVisibility(View.GONE);
            RequestClearNoticeRedPoint(helper, item);
        }
    }

    /**
     * A groupId of 0 counts as accessible without any lookup; otherwise access means
     * IMGroupManager returns a group bean for that id.
     */
    private boolean isAccesss(GroupNoticeBean noticeBean) {
        if (noticeBean.getGroupId() == 0) {
            //所属人为自己
            return true;
        }
        GroupBean groupBean = IMGroupManager.instance().getGroupBeanById(noticeBean.getGroupId());
        return groupBean != null;
    }

    /**
     * Stores the key and swaps in the whole list through setNewData, which refreshes every row.
     */
    public void queryKey(String queryKey, List<GroupNoticeBean> noticeBeans) {
        this.queryKey = queryKey;
        setNewData(noticeBeans);
    }

    /**
     * Keeps the current list and only re-renders every row.
     */
    public void queryKey(String queryKey) {
        this.queryKey = queryKey;
        notifyDataSetChanged();
    }


    /**
     * On success the result code is only logged, and failure and timeout are ignored, so the row
     * stays shown as read locally in every case.
     */
    private void RequestClearNoticeRedPoint(BaseViewHolder helper, GroupNoticeBean noticeBean) {
        IMWorkManager.instance().sendSocketRequestClearRedPoint(noticeBean, new IMListener<IMApp.IMClearNoticeRedPointRes>() {
            @Override
            public void onSuccess(IMApp.IMClearNoticeRedPointRes response) {
                Log.d(TAG, "onSuccess: " + response.getResultCode());
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * Marks the first notice with this id as read and refreshes only its row; an id that is not in
     * the list changes nothing, and later items with the same id are left as they are.
     */
    public void setRead(int itemId) {
        List<GroupNoticeBean> data = getData();
        for (GroupNoticeBean item : data) {
            if (item.getNoticeId() == itemId) {
                item.setIsNew(0);
                int pos = getData().indexOf(item);
                if (pos >= 0) {
                    notifyItemChanged(pos);
                }
                break;
            }
        }

    }

}
