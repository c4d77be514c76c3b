/*
 * Shows a chat text full screen. The content and an HTML flag come from the intent; the text is
 * rendered either as parsed HTML or as plain text with emoji and coloured mentions, at 25sp with
 * web links made clickable. Its minimum height is the screen height minus 15dp and the status bar.
 * A one-time pre-draw listener centres text that fits on one line and left-aligns longer text, and
 * tapping the text closes the screen. The static helpers cache the status bar height and the
 * screen size in static fields shared by every call.
 */
package com.peldeno.cc.modules.conversation.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseActivity;
import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

import java.lang.reflect.Field;

public class PreviewTextActivity extends BaseActivity implements View.OnClickListener {

    public final static String PREVIEW_TEXT_CONTENT = "content";
    public final static String PREVIEW_TEXT_IS_HTML = "key-is-html";

    SpXTextView tvContent = null;
    private boolean isHtmlString = false;

    private int contetnSize;//内容字数

    private static int mScreenHeight = 0;
    private static int statusBarHeight = 0;
    /**
     * Density stays fixed at 2 in this code, so dip2px ignores its context: 15dp gives (int)(30 +
     * 0.5) = 30 pixels.
     */
    private static float density = 2;

    public static int dip2px(Context context, float dipValue) {
        return (int) ((dipValue * density) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // The cached value is reused once it is positive. The first attempt reads the top of the
        // window's visible frame, which is 0 when nothing occupies the top of the window.
        if (statusBarHeight <= 0) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }
        if (statusBarHeight <= 0) {
            try {
                // The fallback reads the resource id of the platform's status_bar_height dimension
                // by reflection and converts it to pixels; if that fails, the stack trace is
                // printed and 0 is returned.
                Class<?> cls = Class.forName("com.android.internal.R$dimen");
                Object localObject = cls.newInstance();
                // status_bar_height
                Field field = cls.getField("status_bar_height");
                int x = Integer.parseInt(field.get(localObject).toString());
                statusBarHeight = context.getResources()
                        .getDimensionPixelSize(x);
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Shared static result of getScreenSize; a null context returns it unchanged, starting at 0 by
     * 0.
     */
    public static final Point screenSize = new Point();

    public static Point getScreenSize(Context context) {
        if (context == null) {
            return screenSize;
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            Display mDisplay = wm.getDefaultDisplay();
            if (mDisplay != null) {
                mDisplay.getMetrics(mDisplayMetrics);
                int width = mDisplayMetrics.widthPixels;
                int height = mDisplayMetrics.heightPixels;
                // A zero-sized reading is ignored, and the stored size is replaced whenever either
                // dimension is larger. After rotating, 1080 by 2340 becomes 2340 by 1080, because
                // the new width is larger.
                if (width * height > 0) {
                    if (width > screenSize.x || height > screenSize.y) {
                        screenSize.set(width, height);
                    }
                }
            }
        }
        return screenSize;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvContent = findViewById(R.id.content);
        if (tvContent == null) {
            finish();
            return;
        }

        String contentStr = getIntent().getStringExtra(PREVIEW_TEXT_CONTENT);
        isHtmlString = getIntent().getBooleanExtra(PREVIEW_TEXT_IS_HTML, false);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        tvContent.setAutoLinkMask(Linkify.WEB_URLS);
        mScreenHeight = getScreenSize(this).y;
        // Example: a screen 2340 high, 30 pixels for 15dp and a 72-pixel status bar give a minimum
        // height of 2238.
        tvContent.setMinHeight(mScreenHeight - dip2px(this, 15) - getStatusBarHeight(this));

        if (isHtmlString) {
            tvContent.setText(CharUtils.fromHtmlByVersion(contentStr));
        } else {
            Spannable mentionNameSpannable = getChatTextSpan(getResources().getColor(R.color.colorPrimary), contentStr);
            tvContent.setText(mentionNameSpannable, TextView.BufferType.SPANNABLE);
        }

        tvContent.setOnClickListener(this);
        String mText = tvContent.getText().toString();
        mText.length();
        // The line count is known only after layout, so gravity is set just before the first draw.
        // The listener removes itself so it runs once, and returning false cancels that draw pass
        // so the new gravity is used on the next one.
        tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (tvContent.getLineCount() > 1) {//多行
                    tvContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {//一行
                    tvContent.setGravity(Gravity.CENTER);
                }
                tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only a tap on the content view closes the screen.
        switch (view.getId()) {
            case R.id.content:
                finish();
                break;
        }

    }

    /**
     * Mention markup is first turned into display text along with each mention's replacement
     * range; the emoji parser then builds the spannable from that text after it goes through
     * CCUtils.toDBC. The ranges are applied to this spannable, so they rely on the two texts
     * lining up.
     */
    private Spannable getChatTextSpan(int color, String dataMsgContent) {
        MentionUser.Companion.HighlightUser highlightUser = MentionUser.Companion
                .setHighlightUsers(dataMsgContent, color);

        String s = highlightUser.getOutputValue().toString();
        Spannable allMentionNameSpannable = EmojiParser.INSTANCE
                .getSpannableByPattern(CCUtils.toDBC(s));

        // 高亮显示提及人名
        for (com.peldeno.cc.common.views.spEditText.mention.MentionUser mentionUser : highlightUser.getMentionUsers()) {
            ForegroundColorSpan span =
                    new ForegroundColorSpan(color);
            int replaceStartIndex = mentionUser.getReplaceStartIndex();
            int replaceEndIndex = mentionUser.getReplaceEndIndex();
            // The loop stops at the first mention with a negative index, so no later mention is
            // coloured.
            if (replaceStartIndex < 0 || replaceEndIndex < 0) {
                break;
            }
            int start = mentionUser.getReplaceStartIndex();
            int end = mentionUser.getReplaceEndIndex();
            allMentionNameSpannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return allMentionNameSpannable;
    }
}
