/*
 * Shows work items as cards with a badge holding the first letter of the project name, the project
 * name, the summary, a status icon and a priority-coloured background behind that icon. Tapping a
 * card first fetches a login token through IMLoginManager. In the token callback it builds a
 * project URL from the item's ids and launches it through CordovaLaunch. A ListStyle of background
 * colours is either taken from the caller or, with the two-argument constructor, built from
 * transparent and white.
 */
package com.peldeno.cc.modules.work.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.WorkItemBean;
import com.peldeno.cc.imservice.callback.IMCallback;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.CordovaLaunch;
import com.peldeno.common.utils.DarkThemeUtils;

import java.util.List;

public class HomeWorkListAdapter extends BaseQuickAdapter<WorkItemBean, BaseViewHolder> {
    private ListStyle listStyle;

    public HomeWorkListAdapter(Context context, List<WorkItemBean> data, ListStyle listStyle) {
        super(R.layout.item_work_item_home, data);
        mContext = context;
        this.listStyle = listStyle;
    }

    public HomeWorkListAdapter(Context context, List<WorkItemBean> data) {
        super(R.layout.item_work_item_home, data);
        mContext = context;
        // The default style reads colours through mContext, so it is built only after mContext is
        // set.
        initListStyle();
    }

    private void initListStyle() {
        this.listStyle = new ListStyle()
                .setContainBackground(mContext.getResources().getColor(R.color.transparent))
                .setListBackground(mContext.getResources().getColor(R.color.white));
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkItemBean item) {
        String name = item.getProjectVO().getName();
        // The project name must be non-empty because its first character becomes the badge, for
        // example "Alpha" gives "A".
        helper.setText(R.id.tv_level, name.substring(0, 1));
        helper.setText(R.id.question_title, item.getProjectVO().getName());
        helper.setText(R.id.question_sub_title, item.getSummary());
        // 等级与状态图标不跟随深色模式
        TextView tvLevel = (TextView) helper.getView(R.id.tv_level);
        ImageView ivStatus = (ImageView) helper.getView(R.id.iv_status);
        DarkThemeUtils.INSTANCE.setDarkEnable(tvLevel, false);
        DarkThemeUtils.INSTANCE.setDarkEnable(ivStatus, false);

        // Only the type doing shows the processing icon, and every other type shows pending.
        switch (item.getStatusVO().getType()) {
            case "doing":
                helper.setImageResource(R.id.iv_status, R.mipmap.processing);
                break;
            default:
                helper.setImageResource(R.id.iv_status, R.mipmap.pending);
                break;
        }
        // The background is red for 高, yellow for 中, and blue for 低 and for any other priority
        // name.
        switch (item.getPriorityVO().getName()) {
            case "高":
                helper.getView(R.id.iv_status).setBackground(mContext.getDrawable(R.drawable.shape_circle_red_work_question));
                break;
            case "中":
                helper.getView(R.id.iv_status).setBackground(mContext.getDrawable(R.drawable.shape_circle_yellow_work_question));
                break;
            case "低":
                helper.getView(R.id.iv_status).setBackground(mContext.getDrawable(R.drawable.shape_circle_blue_work_question));
            default:
                helper.getView(R.id.iv_status).setBackground(mContext.getDrawable(R.drawable.shape_circle_blue_work_question));
        }

        helper.getView(R.id.cv_work_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built only once the token arrives, so nothing opens if the callback
                // never fires.
                IMLoginManager.instance().sendSocketRequestGetLoginToken(new IMCallback.CallbackLoginToken() {
                    @Override
                    public void onCallbackToken(String token) {
                        //get请求,上传token
                        String s = UrlConst.MAGE_URL +
                                "?type=project" +
                                "&orgId=1" +
                                "&id=" + item.getProjectId() +
                                "&name=" + item.getProjectVO().getName() +
                                "&organizationId=" + item.getIssueTypeVO().getOrganizationId() +
                                "&paramName=" + item.getIssueNum() +
                                "&paramIssueId=" + item.getIssueId() +
                                "&paramOpenIssueId=" + item.getIssueId() +
                                "&ccToken=" + "ccToken" + token;
                        // mContext must be a FragmentActivity or this cast throws; for projectId 5
                        // and issueId 9 the URL carries id=5, and both paramIssueId and
                        // paramOpenIssueId are set to 9.
                        CordovaLaunch.INSTANCE.launch((FragmentActivity) mContext, s, false, null);
                    }
                });

            }
        });
    }


    /**
     * Holds card colours as colour ints, and each setter returns the same instance so the calls
     * can be chained.
     */
    public static class ListStyle {
        private int containBackground;
        private int ListBackground;
        /**
         * Starts at 0 unless setCardElevation changes it.
         */
        private int cardElevation = 0;

        public int getContainBackground() {
            return containBackground;
        }

        public int getListBackground() {
            return ListBackground;
        }

        public ListStyle setContainBackground(int containBackground) {
            this.containBackground = containBackground;
            return this;
        }

        public ListStyle setListBackground(int listBackground) {
            ListBackground = listBackground;
            return this;
        }

        public ListStyle setCardElevation(int cardElevation) {
            this.cardElevation = cardElevation;
            return this;
        }
    }
}
