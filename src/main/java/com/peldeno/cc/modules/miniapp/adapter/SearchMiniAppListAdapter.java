/*
 * BaseQuickAdapter for mini-app search results that loads each app's icon with Glide, with a
 * default image while loading, and launches the app through CordovaLaunch on a tap. The current
 * query key is colored inside the app name where it first appears. queryKey stores the key and
 * replaces the list in one call, so the rebound rows use the new key, while setQueryKey only
 * stores it for the next bind.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.modules.miniapp.CordovaLaunch;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

import java.util.List;

public class SearchMiniAppListAdapter extends BaseQuickAdapter<AppPersonal,BaseViewHolder> {

    public SearchMiniAppListAdapter(Context context, List<AppPersonal> data) {
        super(R.layout.item_mini_app_search,data);
        // convert casts this context to FragmentActivity to launch an app, so the context passed
        // in must be one.
        mContext = context;
    }

    private String queryKey = "";

    @Override
    protected void convert(final BaseViewHolder helper, final AppPersonal item) {
        ImageView ivMiniApp = helper.getView(R.id.iv_mini_image);
        Glide.with(mContext).load(item.getAppIcon()).apply(new RequestOptions().placeholder(R.mipmap.mini_app_default))
                .into(ivMiniApp);
        helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View view) {
                CordovaLaunch.INSTANCE.launch((FragmentActivity) mContext,item,null);
            }
        });
        SpannableString spannableString = new SpannableString(item.getAppName());
        // The match is case-sensitive and only the first occurrence is colored: for "Expense
        // Report" and "Report", indexOf gives 8 and characters 8 to 14 are colored.
        if (item.getAppName().contains(queryKey)) {
            int startIndex = item.getAppName().indexOf(queryKey);
            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorAccent)), startIndex,
                    startIndex + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_mini_des,spannableString);
    }
    public void queryKey(String queryKey,List<AppPersonal>    data){
        this.queryKey = queryKey;
        // The key is set before setNewData so that the rows bound after the list is replaced use
        // it.
        setNewData(data);
    }





    /**
     * Does not refresh the list; the key is used the next time rows are bound.
     */
    public void setQueryKey(String s) {
        this.queryKey = s;
    }



}
