/*
 * Binds notices to the item_notice card. Each row shows the title, a plain-text preview with the
 * first image tag removed, the update time as stored, and the first picture or a default image.
 * Tapping a card opens the notice detail page in HtmlCordovaWebActivity with a noAccess flag taken
 * from a group lookup. There is no unread dot here and no clear request is sent. setRead marks a
 * notice read by id and refreshes its row.
 */
package com.peldeno.cc.modules.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.androidview.roundview.ImageViewRound;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.NoticeBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;

import java.util.List;

public class NoticeListAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {

    private boolean showForm = true;
    private String queryKey;
    private Context context;

    public NoticeListAdapter(List<NoticeBean> data, Context context) {
        super(R.layout.item_notice, data);
        this.context = context;
    }

    public void setShowForm(boolean showForm) {
        this.showForm = showForm;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean item) {
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTime = helper.getView(R.id.tv_time);
        ImageViewRound ivPic = helper.getView(R.id.ivr_picture);
        // The same stripping as the group list applies: only the first img tag is located, and
        // every identical copy of that exact tag text is removed before HTML parsing.
        String itemContext = item.getContext();
        if (itemContext.contains("<img")) {
            int start = itemContext.indexOf("<img");
            String temp1 = itemContext.substring(start);
            int end = temp1.indexOf(">");
            String temp2 = temp1.substring(0, end + 1);
            itemContext = itemContext.replace(temp2, "");
        }
        Spanned spanned = HtmlCompat.fromHtml(itemContext, HtmlCompat.FROM_HTML_MODE_COMPACT);
        tvContent.setText(spanned.toString());
        // getUpdated() is shown as stored, with no date formatting.
        tvTime.setText(item.getUpdated());
        tvTitle.setText(item.getName());
        // The default picture is set first so that a recycled row never keeps the previous
        // notice's image when this notice has none.
        ivPic.setImageResource(R.mipmap.notice_default_pic);
        if (item.getPictures() != null && item.getPictures().size() > 0) {
            NoticeBean.PicturesDTO noticePicture = item.getPictures().get(0);
            GlideManager.loadNormalUrl(mContext, noticePicture.getPictureUrl(), ivPic, R.mipmap.notice_default_pic, R.mipmap.notice_default_pic);
        }
        helper.getView(R.id.cv_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoticeDetail(item, tvTitle, helper);

            }
        });

    }


    /**
     * noAccess is 0 when isAccesss holds and 1 otherwise, for example notice 7 in a group the
     * client has gives "?noticeId=7&noAccess=0".
     */
    private void openNoticeDetail(NoticeBean item, TextView tvTitle, BaseViewHolder helper) {
        boolean accesss = isAccesss(item);
        int b = 1;
        if (accesss) {
            b = 0;
        }
        String webViewUrl = UrlConst.BASE_NOTICE_DETAIL_URL.concat("?noticeId=")
                .concat(String.valueOf(item.getId()))
                .concat("&noAccess=")
                .concat(String.valueOf(b));
        Intent intent = new Intent(context, HtmlCordovaWebActivity.class);
        intent.putExtra("launch_url", webViewUrl);
        context.startActivity(intent);
    }

    /**
     * A groupId of 0 counts as accessible; any other id is accessible only if IMGroupManager
     * returns that group.
     */
    private boolean isAccesss(NoticeBean noticeBean) {
        if (noticeBean.getGroupId() == 0) {
            //所属人为自己
            return true;
        }
        GroupBean groupBean = IMGroupManager.instance().getGroupBeanById(noticeBean.getGroupId());
        return groupBean != null;
    }

    /**
     * Stores the key and swaps in the whole list through setNewData.
     */
    public void queryKey(String queryKey, List<NoticeBean> noticeBeans) {
        this.queryKey = queryKey;
        setNewData(noticeBeans);
    }

    /**
     * Keeps the current list and re-renders every row.
     */
    public void queryKey(String queryKey) {
        this.queryKey = queryKey;
        notifyDataSetChanged();
    }

    /**
     * Only the first notice with this id is set to isNew 0 and refreshed; an unknown id does
     * nothing.
     */
    public void setRead(int itemId) {
        List<NoticeBean> data = getData();
        for (NoticeBean item : data) {
            if (item.getId() == itemId) {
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
