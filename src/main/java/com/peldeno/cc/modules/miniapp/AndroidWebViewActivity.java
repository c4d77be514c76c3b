/*
 * Shows a web page inside the app under its own title bar. onCreate configures the WebView and
 * loads the URL from the launching Intent. The Chrome client feeds load progress and the page
 * title into the bar. The back icon and the hardware back key both go through goBack, which walks
 * the page history before closing the activity. The WebView is destroyed together with the
 * activity.
 */
package com.peldeno.cc.modules.miniapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseActivity;

/**
 * 普通网页（公告卡片、帮助页）：打开 extra "webView_url"，标题栏显示网页标题和加载进度；
 * 返回键先在网页内后退，关闭键直接关掉页面
 */
public class AndroidWebViewActivity extends BaseActivity {

    @BindView(R.id.iv_android_web_back)
    ImageView ivBack;
    @BindView(R.id.iv_android_web_close)
    ImageView ivClose;
    @BindView(R.id.tv_android_web_title)
    TextView tvTitle;
    @BindView(R.id.pb_android_web)
    ProgressBar pbWeb;
    @BindView(R.id.web_view_android)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_android_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bound WebView nothing is configured or loaded, and the page stays empty.
        if (webView == null) {
            return;
        }
        // Pages that rely on scripts or localStorage need JavaScript and DOM storage, and both are
        // off by default in a WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an outside browser, so goBack has a history to walk.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWeb.setProgress(newProgress);
                // The bar is visible while loading and hidden once progress reaches 100; for
                // example, 40 shows it at 40% and 100 hides it.
                pbWeb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        String url = getIntent().getStringExtra("webView_url");
        // A missing extra leaves the WebView blank instead of loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @OnClick({R.id.iv_android_web_back, R.id.iv_android_web_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_android_web_back:
                goBack();
                break;
            case R.id.iv_android_web_close:
                finish();
                break;
        }
    }

    private void goBack() {
        // History comes first: after opening page A and then page B, one press returns to A and
        // the next press closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the activity's default back handling never runs
        // and goBack decides between history and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity finishes tearing down; the check
        // covers a WebView that was never bound.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
