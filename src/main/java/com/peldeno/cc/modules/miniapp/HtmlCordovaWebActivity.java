/*
 * Hosts a mini-app's web pages in a Cordova WebView with a custom title bar. onCreate reads the
 * launch extras, builds the Cordova view and its clients, then hands the URL to a loading fragment
 * whose go callback does the actual load, while fail finishes the activity. The page callbacks
 * drive the progress bar, the error prompt and the loading overlay, which is hidden when the page
 * finishes or after a 10 second timer. After the first finished page an optional second URL goes
 * through the same loading path, and marked request URLs are served from bundled assets or local
 * image files. JavaScript-facing methods set the title bar text, mode and right-side click
 * listener, which onClick then uses.
 */
package com.peldeno.cc.modules.miniapp;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.MiniAppLog;
import com.peldeno.cc.modules.miniapp.download.CCH5DownloadListener;
import com.peldeno.cc.modules.miniapp.ui.MiniAppLoadingFragment;
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil;
import com.peldeno.common.utils.AppCommonUtils;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.peldeno.OnTitleBarClickListener;
import org.json.JSONArray;
import org.json.JSONException;

/***********************************************************************

 「CC」项目 之 Cordova的WebView 容器

 ***********************************************************************/
public class HtmlCordovaWebActivity extends CordovaActivity implements View.OnClickListener {

    /**
     * Intent extra keys; LAUNCH_URL and LAUNCH_APP are also reused as argument keys when building
     * the loading fragment.
     */
    public final static String LAUNCH_APP = "launch_app";
    public final static String LAUNCH_URL = "launch_url";
    public final static String NEED_FIRST_URL_RESULT = "need_first_url_result";
    public final static String SECOND_URL = "second_url";

    protected final String TAG = getClass().getSimpleName();
    /**
     * Markers looked for in decoded request URLs; the text after a marker is appended to an asset
     * folder or used as a file path in shouldInterceptRequest.
     */
    private final String JS_TOKEN = "**myJS**";
    private final String CSS_TOKEN = "**myCSS**";
    private final String IMG_TOKEN = "**myIMG**";

    private SystemWebView mSystemWebView;
    private LinearLayout mLlPrompt;
    private TextView mTvPrompt;
    private ProgressBar mPbLoading;
    /**
     * Set to false by the legacy onReceivedError, read when progress reaches 100 and by the back
     * button, and reset to true after progress 100 and in onPageFinished.
     */
    private boolean isLoadSuccess = true;
    /**
     * Value 1 makes the back button close the activity instead of walking WebView history; it
     * comes from the first argument of cordovaSetNavTitle.
     */
    private int mTitleBackType = 0; //导航栏类型

    private View mViewCustomRight;
    private TextView mTvTitle;
    private ImageView mIvTitleBack;
    private ImageView mIvTitleClose;
    private ImageView mIvTitleMore;
    private ImageView mIvClose;
    private TextView mTvRightSubtitle;
    private View mViewRightBorder;

    private OnTitleBarClickListener mTitleListener;
    private AppPersonal appPersonal;
    private boolean isNeedFirstUrlResult = false;
    private String secondUrl = "";
    private Disposable hideLoadingDisposable;
    private MiniAppLoadingFragment miniAppLoadingFragment;
    /**
     * Counts onPageFinished calls over the activity's lifetime: the value 1 logs the completion
     * record, and values below 2 trigger the one-time secondUrl load.
     */
    private int onPageFinishedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 非平板版本锁定竖屏
        if (!AppCommonUtils.isPadBuildType()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout must be set before super.init(), because makeWebView looks up
        // system_webView_cdw in it.
        setContentView(R.layout.activity_html_cordova_web);

        preferences.set("AppendUserAgent", CordovaPreferences.getAppendUserAgent());

        fullScreen();
        // init builds appView through makeWebView and createViews; it has to run before initData,
        // since both client setters return early while appView is null.
        super.init();

        appPersonal = (AppPersonal) this.getIntent().getParcelableExtra(LAUNCH_APP);
        // launchUrl is the inherited Cordova field; go() later overwrites it with the URL the
        // loading fragment resolves.
        launchUrl = getIntent().getStringExtra(LAUNCH_URL);
        isNeedFirstUrlResult = getIntent().getBooleanExtra(NEED_FIRST_URL_RESULT, false);
        secondUrl = getIntent().getStringExtra(SECOND_URL);
        initView();
        initData();
        LogUtils.i("miniapp launch:" + launchUrl);
        // The page is not loaded here; the loading fragment decides and calls back go or fail.
        hookLoadUrl(launchUrl);
    }

    private void fullScreen() {
        ImmersionBar.with(this)
                .statusBarDarkFont(!DarkThemeUtils.INSTANCE.isDarkSetting(this))
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.transparent)
                .keyboardEnable(true)
                .init();
    }

    public void hookLoadUrl(String sourceUrl) {
        // Each call creates a new fragment that replaces the previous one in frame_loading, and
        // hideLoading hides whichever one this field holds last.
        miniAppLoadingFragment = new MiniAppLoadingFragment();
        Bundle args = new Bundle();
        args.putString(LAUNCH_URL, sourceUrl);
        args.putParcelable(LAUNCH_APP, appPersonal);
        miniAppLoadingFragment.setArguments(args);
        miniAppLoadingFragment.setCallback(new MiniAppLoadingFragment.MiniAppLoadingCallback() {
            @Override
            public void go(String url) {
                // miniAppLog is shared; the fields set here are emitted later, by the first
                // onPageFinished or by the timeout.
                miniAppLog.setName("打开应用步骤四_执行打开应用");
                miniAppLog.setClientType("CC客户端");
                miniAppLog.setServiceProvider("权限平台");
                miniAppLog.setMethodUrl(url);
                miniAppLog.setParameters(url);
                miniAppLog.setRequestMethod("cordova函数");
                miniAppLog.setDefaultBeginTime();
                if (appPersonal != null) {
                    miniAppLog.setRemark(appPersonal.toString());
                    miniAppLog.setServiceProvider("MES后端");
                }else{
                    miniAppLog.setServiceProvider("CC服务端");
                }
                MiniAppLogUtil.debugLog("执行打开应用", url);
                launchUrl = url;
                // Hides the overlay at once for a non-file URL when no app record was passed; for
                // example an https URL with appPersonal null is hidden now, while a file URL or
                // any launch with appPersonal waits for onPageFinished or the timer.
                if ((TextUtils.isEmpty(launchUrl) || !launchUrl.startsWith("file")) && appPersonal == null) {
                    hideLoading();
                }
                // An empty URL shows the non-clickable prompt with the empty-URL message and
                // closes the activity.
                if (TextUtils.isEmpty(launchUrl)) {   // 兼容性处理
                    Toast.makeText(HtmlCordovaWebActivity.this, getString(R.string.mini_app_load_url_empty), Toast.LENGTH_SHORT).show();
                    mSystemWebView.setVisibility(View.GONE);
                    mLlPrompt.setVisibility(View.VISIBLE);
                    mTvPrompt.setText(getString(R.string.mini_app_load_url_empty));
                    mLlPrompt.setClickable(false);
                    finish();
                } else {
                    mSystemWebView.setVisibility(View.VISIBLE);
                    loadUrl(launchUrl);
                }
            }

            @Override
            public void fail() {
                HtmlCordovaWebActivity.this.finish();
            }
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.replace(R.id.frame_loading, miniAppLoadingFragment);
        ft.commit();


    }

    /**
     * Disposing the timer first keeps a finished page from later logging a timeout; any exception
     * from hiding, such as committing after state is saved, is printed and ignored.
     */
    private void hideLoading() {
        try {
            if (hideLoadingDisposable != null) {
                hideLoadingDisposable.dispose();
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            ft.hide(miniAppLoadingFragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    MiniAppLog miniAppLog = new MiniAppLog();

    /**
     * The timer is bound to the activity lifecycle so it does not fire after the activity ends;
     * time is in seconds.
     */
    private void delayHideLoading(int time) {

        hideLoadingDisposable = Observable.timer(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(aLong -> {
                    miniAppLog.setResult("打开超时, 关闭等待过渡");
                    // The remark text states 10 seconds, matching the argument passed from
                    // onPageStarted, so the two should change together.
                    miniAppLog.setRemark("超时10秒, 未加载完应用");
                    MiniAppLogUtil.debugLog(miniAppLog);
                    hideLoading();
                });

    }

    @Override
    protected CordovaWebView makeWebView() {
        // Wraps the WebView already in the layout instead of creating one, which is why
        // setContentView must come first.
        SystemWebView webView = findViewById(R.id.system_webView_cdw);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
        // The background color is applied only when the BackgroundColor preference exists, so the
        // white default is used only if that entry cannot be read as a color.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
            appView.getView().setBackgroundColor(backgroundColor);
        }

        // Gives the web view touch focus so the page receives input without a tap first.
        appView.getView().requestFocusFromTouch();
    }

    private void initView() {
        mSystemWebView = (SystemWebView) findViewById(R.id.system_webView_cdw);
        mLlPrompt = (LinearLayout) findViewById(R.id.ll_cdw_prompt);
        mTvPrompt = (TextView) findViewById(R.id.tv_cdw_prompt);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_cdw_loading);
        mViewCustomRight = findViewById(R.id.ll_custom_right_function);
        mTvTitle = (TextView) findViewById(R.id.tv_cdw_title);
        mIvTitleBack = (ImageView) findViewById(R.id.iv_cdw_title_back);
        mIvTitleClose = (ImageView) findViewById(R.id.iv_cdw_title_close);
        mIvTitleMore = (ImageView) findViewById(R.id.iv_cdw_title_more);
        mTvRightSubtitle = (TextView) findViewById(R.id.tv_cdw_right_title);
        mViewRightBorder = findViewById(R.id.view_cdw_title_right_border);
        mIvClose = (ImageView) findViewById(R.id.iv_android_web_close);

        mIvClose.setOnClickListener(this);
        mIvTitleBack.setOnClickListener(this);
        mIvTitleClose.setOnClickListener(this);
        mTvRightSubtitle.setOnClickListener(this);
        mIvTitleMore.setOnClickListener(this);

        FontUtil.Companion.configFontScale(getResources(), 1.0f);
        DarkThemeUtils.INSTANCE.setDarkEnable(mSystemWebView, false);
    }

    private CCFileChooseUiController ccFileChooseUiController;

    private void initData() {
        // 设置WebView属性，能够执行JavaScript脚本
        mSystemWebView.getSettings().setJavaScriptEnabled(true);
        // This is a static switch, so it affects every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(true);

        // Both setters replace the clients Cordova installed with subclasses of Cordova's own
        // clients, which call super to keep the bridge behavior.
        setWebChromeClient();
        setWebViewClient();

        //下载事件
        mSystemWebView.setDownloadListener(new CCH5DownloadListener(this));
    }

    private void setWebChromeClient() {
        if (appView == null) {
            return;
        }
        SystemWebChromeClient systemWebChromeClient = new SystemWebChromeClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only acts at 100 with a non-empty original URL, so partial progress and loads
                // without an original URL leave the views alone; it then shows either the page or
                // the prompt, and resets the flag so the next load starts as a success.
                if (newProgress == 100 && !TextUtils.isEmpty(view.getOriginalUrl())) {
                    mPbLoading.setVisibility(View.GONE);
                    if (isLoadSuccess) {    // 加载成功
                        mLlPrompt.setVisibility(View.GONE);
                        mSystemWebView.setVisibility(View.VISIBLE);

                        // Activity.setTitle sets the window title; the visible title bar text is
                        // handled in onReceivedTitle.
                        setTitle(mSystemWebView.getTitle());
                    } else {                // 加载失败
                        mLlPrompt.setVisibility(View.VISIBLE);
                        mSystemWebView.setVisibility(View.GONE);
                    }
                    // 重置加载状态
                    isLoadSuccess = true;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title set through cordovaSetNavTitle takes priority: a non-empty navTitle, or
                // an empty page title, leaves mTvTitle unchanged.
                if (StringUtils.isEmpty(title) || !StringUtils.isEmpty(navTitle)) {
                    return;
                }
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(title);
            }
        };
        systemWebChromeClient.setFileChooseUIController(ccFileChooseUiController);
        mSystemWebView.setWebChromeClient(systemWebChromeClient);
    }

    /**
     * Volatile because cordovaSetNavTitle writes it on its calling thread while onReceivedTitle
     * and the posted runnable read it on the UI thread.
     */
    private volatile String navTitle = "";

    private void setWebViewClient() {
        if (appView == null) {
            return;
        }
        mSystemWebView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.dTag(TAG, "##------onPageFinished------");
                super.onPageFinished(view, url);
                // Builds a javascript: URL that passes the page's html innerHTML, wrapped in head
                // tags, to window.local_obj.setSource.
                String call = "javascript:window.local_obj.setSource('<head>'"
                        + "+document.getElementsByTagName('html')[0].innerHTML" + "+'</head>');";
                view.loadUrl(call);//反馈js层给java层
                // Also disposes the 10 second timer started in onPageStarted.
                hideLoading();
                isLoadSuccess = true;
                onPageFinishedCount++;
                // Trace with a secondUrl: the first finish makes the count 1, logs completion and
                // loads secondUrl; the second finish makes it 2, so nothing more is loaded.
                // Without a secondUrl only the log happens.
                if (onPageFinishedCount == 1) {
                    miniAppLog.setResult("完成加载");
                    MiniAppLogUtil.debugLog(miniAppLog);
                }
                if (onPageFinishedCount < 2 && !TextUtils.isEmpty(secondUrl)) {
                    LogUtils.dTag(TAG, "##------secondUrl------" + secondUrl);
                    try {
                        // Goes through hookLoadUrl, so the second URL passes the same loading
                        // fragment and go callback as the first.
                        hookLoadUrl(secondUrl);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.dTag(TAG, "##------onPageStarted------");
                super.onPageStarted(view, url, favicon);
                // The page and prompt stay hidden while loading; onProgressChanged at 100 shows
                // one of them again.
                mPbLoading.setVisibility(View.VISIBLE);
                mLlPrompt.setVisibility(View.GONE);
                mSystemWebView.setVisibility(View.GONE);
                // Every page start starts a new 10 second timeout for the overlay.
                delayHideLoading(10);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only this legacy callback marks the load as failed; the result is read at
                // progress 100 to show the prompt.
                isLoadSuccess = false;
                Logger.e("##onReceivedError---------- errorCode == " + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                request.isForMainFrame();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels any navigation whose URL contains about:blank, so the
                // current page stays shown.
                if (url.contains("about:blank")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse webResourceResponse = null;
                try {
                    // Decodes first so percent-encoded markers still match; the super response for
                    // the decoded URL is kept unless a branch below replaces it, and on any
                    // exception, such as a missing asset, whatever was assigned before it is
                    // returned.
                    String interceptUrl = URLDecoder.decode(url, "UTF-8");
                    webResourceResponse = super.shouldInterceptRequest(view, interceptUrl);
                    if (interceptUrl != null && interceptUrl.contains(JS_TOKEN)) {
                        String assetPath = interceptUrl.substring(interceptUrl.indexOf(JS_TOKEN) + JS_TOKEN.length());
                        webResourceResponse = new WebResourceResponse("application/javascript", "UTF8", getAssets()
                                .open("www/js" + assetPath));
                    } else if (interceptUrl != null && interceptUrl.contains(CSS_TOKEN)) {
                        String assetPath = interceptUrl.substring(interceptUrl.indexOf(CSS_TOKEN) + CSS_TOKEN.length());
                        webResourceResponse = new WebResourceResponse("text/css", "UTF8", getAssets()
                                .open("www/css" + assetPath));
                    } else if (interceptUrl != null && interceptUrl.contains("ionicons.ttf")) {
                        webResourceResponse = new WebResourceResponse("text/css", "UTF8", getAssets()
                                .open("www/fonts/ionicons.ttf"));
                    } else if (interceptUrl != null && interceptUrl.contains("mui.ttf")) {
                        webResourceResponse = new WebResourceResponse("text/css", "UTF8", getAssets()
                                .open("www/fonts/mui.ttf"));
                    } else if (interceptUrl != null && interceptUrl.contains("ionicons.woff")) {
                        webResourceResponse = new WebResourceResponse("text/css", "UTF8", getAssets()
                                .open("www/fonts/ionicons.woff"));
                    } else if (interceptUrl != null && interceptUrl.contains(IMG_TOKEN)) {
                        // The text after the marker is used as a file system path, and is served
                        // only if isImageFile decodes positive dimensions; otherwise the super
                        // response remains.
                        String path = interceptUrl.substring(interceptUrl.indexOf(IMG_TOKEN) + IMG_TOKEN.length());
                        if (isImageFile(path)) {
                            webResourceResponse = new WebResourceResponse("image/jpg", "UTF8", new FileInputStream(path));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return webResourceResponse;
            }
        });
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are allocated; a missing or
     * non-image file leaves the width or height not positive and returns false.
     */
    private boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cdw_title_back:    // 返回按钮
                // After a failed load, or in title mode 1, back closes the activity; otherwise it
                // goes back in history and closes only when there is none.
                if (!isLoadSuccess || mTitleBackType == 1) {
                    finish();
                    return;
                }
                if (mSystemWebView.canGoBack()) {
                    mSystemWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_android_web_close: // 关闭按钮
            case R.id.iv_cdw_title_close:   // 标题栏关闭按钮
                finish();
                break;
            // The more icon and the right text both call onClickRightSubtitle, and nothing happens
            // until a listener is set.
            case R.id.iv_cdw_title_more: // 点击更多按钮时
                if (mTitleListener != null) {
                    mTitleListener.onClickRightSubtitle();
                }
                break;
            case R.id.tv_cdw_right_title: // 点击右侧标题时
                if (mTitleListener != null) {
                    mTitleListener.onClickRightSubtitle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is dropped on destroy so the activity no longer holds the object passed in
        // from JavaScript.
        mTitleListener = null;
    }

    /**
     * 刷新按钮的点击方法，重新加载启动地址
     *
     * @param view 刷新控件
     */
    @SuppressWarnings("unused")
    public void refreshPage(View view) {
        // Reloads through the loading fragment with the current launchUrl, which go() may already
        // have replaced with the resolved URL.
        hookLoadUrl(launchUrl);
    }

    /**
     * JS动态设置导航栏标题
     */
    public void cordovaSetNavTitle(JSONArray args, final OnTitleBarClickListener titleBarClickListener) {
        LogUtils.d(TAG, "##s cordovaSetNavTitle args==" + args.toString());
        // Defaults when arguments are missing are type 2 and empty titles; an array of zero or
        // more than three elements returns before anything changes, and a JSONException keeps the
        // values read before it.
        String type = "2";
        String title = "";
        String rightTitle = "";

        try {
            int length = args.length();
            switch (length) {
                case 3: // js调用有三个参数
                    type = args.getString(0);
                    title = args.getString(1);
                    rightTitle = args.getString(2);
                    break;
                case 2: // js调用有两个参数
                    type = args.getString(0);
                    title = args.getString(1);
                    break;
                case 1: // js调用有一个参数
                    type = args.getString(0);
                    break;
                default:
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // 模式
        mTitleBackType = Integer.parseInt(type);
        // 标题
        navTitle = title;
        String finalRightTitle = rightTitle;
        // View changes are posted to the UI thread because the caller may run on another thread.
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(navTitle)) {
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(navTitle);
            }

            // A non-empty right title shows the custom right area and swaps the bottom close icon
            // for the title bar close icon with the subtitle background.
            if (!TextUtils.isEmpty(finalRightTitle)) {
                mViewCustomRight.setVisibility(View.VISIBLE);
                mIvClose.setVisibility(View.GONE);
                mIvTitleClose.setVisibility(View.VISIBLE);
                Drawable newsshape = getResources().getDrawable(R.drawable.selector_titlebar_subtitle_right);
                mIvTitleClose.setBackground(newsshape);
            }
            // The value "..." shows the more icon; any other value, including empty, shows the
            // text view with that text, and the border is shown in both cases.
            if ("...".equals(finalRightTitle)) {
                mIvTitleMore.setVisibility(View.VISIBLE);
                mTvRightSubtitle.setVisibility(View.GONE);
                mViewRightBorder.setVisibility(View.VISIBLE);
            } else {
                mIvTitleMore.setVisibility(View.GONE);
                mTvRightSubtitle.setVisibility(View.VISIBLE);
                mViewRightBorder.setVisibility(View.VISIBLE);
                mTvRightSubtitle.setText(finalRightTitle);
            }
        });
    }

    /**
     * 让js设置点击右边的事件
     *
     * @param titleBarClickListener
     */
    public void cordovaSetNavTitleClickListener(final OnTitleBarClickListener titleBarClickListener) {
        // Assigned on the UI thread, the same thread onClick reads it on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleListener = titleBarClickListener;
            }
        });
    }


}
