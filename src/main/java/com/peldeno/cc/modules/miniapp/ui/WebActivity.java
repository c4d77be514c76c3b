package com.peldeno.cc.modules.miniapp.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.modules.miniapp.AndroidWebViewActivity;
import com.peldeno.cc.modules.miniapp.bean.BannerAd;
import com.peldeno.cc.modules.miniapp.utils.DBUtil;

/**
 * Page of one banner ad of the apps tab (MiniAppFragment): extra "appId" is the BANNER_AD id;
 * "isForword" 1 opens the ad's forward URL, 0 shows its HTML content. The plain web page of
 * AndroidWebViewActivity does the showing.
 */
public class WebActivity extends AndroidWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BannerAd bannerAd = DBUtil.getBannerAd(DbManager.instance().getMiniAppDaoSession(), getIntent().getIntExtra("appId", 0));
        boolean forward = getIntent().getIntExtra("isForword", 0) == 1;
        if (bannerAd != null && forward) {
            getIntent().putExtra("webView_url", bannerAd.getForwardUrl());
        }
        super.onCreate(savedInstanceState);
        if (bannerAd != null && !forward) {
            ((TextView) findViewById(R.id.tv_android_web_title)).setText(bannerAd.getTitle());
            ((WebView) findViewById(R.id.web_view_android)).loadDataWithBaseURL(null, bannerAd.getContent(), "text/html", "utf-8", null);
        }
    }
}
