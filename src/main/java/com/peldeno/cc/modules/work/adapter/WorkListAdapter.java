/*
 * Binds work items to a list row and opens a mini-app page when a row is tapped. Each row shows
 * the project name, the summary, a status icon and a priority color. A tap asks IMLoginManager for
 * a login token over the socket, then builds a query URL from the item's project and issue fields
 * inside the callback and passes it to CordovaLaunch. ListStyle is a chainable holder of two
 * background colors and an elevation, and initListStyle fills it from color resources.
 */
package com.peldeno.cc.modules.work.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.WorkItemBean;
import com.peldeno.cc.imservice.callback.IMCallback;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.CordovaLaunch;

import java.util.List;

public class WorkListAdapter extends BaseQuickAdapter<WorkItemBean,BaseViewHolder> {
    /**
     * Stays null until initListStyle runs.
     */
    private ListStyle listStyle;

    public WorkListAdapter(Context context, List<WorkItemBean> data){
        super(R.layout.item_work_item,data);
        // The click handler casts this context to FragmentActivity, so the adapter must be built
        // with an activity of that type.
        mContext=context;
    }

    private void initListStyle() {
        listStyle=new ListStyle()
                .setContainBackground(mContext.getResources().getColor(R.color.transparent))
                .setListBackground(mContext.getResources().getColor(R.color.colorContentBg));
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkItemBean item) {
        helper.setText(R.id.work_title,item.getProjectVO().getName());
        helper.setText(R.id.work_sub_title,item.getSummary());
        // Only the type "doing" gets the working icon; every other type falls to the waiting icon,
        // and a null type makes the string switch throw NullPointerException.
        switch (item.getStatusVO().getType()) {
            case "doing":
                helper.setImageResource(R.id.iv_status, R.mipmap.ic_work_status_working);
                break;
            default:
             helper.setImageResource(R.id.iv_status, R.mipmap.ic_work_status_waiting);
        }
        // "低" and any unmatched name share the blue branch, so an unknown priority looks the same
        // as a low one.
        switch (item.getPriorityVO().getName()) {
            case "高":
                helper.setImageResource(R.id.iv_level, R.color.cc_red);
                break;
            case "中":
                helper.setImageResource(R.id.iv_level, R.color.cc_orange);
                break;
            case "低":
            default:
                helper.setImageResource(R.id.iv_level, R.color.cc_blue);
        }
        helper.getView(R.id.cv_work_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token arrives asynchronously, so the URL is built only inside the callback.
                IMLoginManager.instance().sendSocketRequestGetLoginToken(new IMCallback.CallbackLoginToken() {
                    @Override
                    public void onCallbackToken(String token) {
                        // orgId is fixed at 1, and both paramIssueId and paramOpenIssueId carry
                        // the issue id; the token is appended after the literal text "ccToken", so
                        // a token "abc" yields ccToken=ccTokenabc.
                        String openUrl =UrlConst.MAGE_URL+"?type=project&orgId=1"+
                                "&id="+item.getProjectId()+
                                "&name="+item.getProjectVO().getName()+
                                "&organizationId="+item.getIssueTypeVO().getOrganizationId()+
                                "&paramName="+item.getIssueNum()+
                                "&paramIssueId="+item.getIssueId()+
                                "&paramOpenIssueId="+item.getIssueId()+
                                "&ccToken="+"ccToken"+token;

                        CordovaLaunch.INSTANCE.launch(
                                ((FragmentActivity) mContext),
                                openUrl,
                                false, null);
                    }
                });
            }
        });
    }

    /**
     * Each setter returns this so calls can be chained; cardElevation starts at 0 and has no
     * getter.
     */
    public static class ListStyle {
        private int containBackground;
        private int ListBackground;
        private int cardElevation=0;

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
