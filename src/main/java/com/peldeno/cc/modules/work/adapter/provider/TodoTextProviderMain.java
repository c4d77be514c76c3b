/*
 * Binds the text variant of a home to-do row. The message content becomes a Spannable with
 * highlighted mentions and emoji. The text is shown in full once so its real line count can be
 * measured, then clipped to six lines with an expand/collapse toggle whose state lives on the
 * row's data bean. A double tap on the background or the text, and a link click routed from the
 * base provider, each open PreviewTextActivity with the raw message content.
 */
package com.peldeno.cc.modules.work.adapter.provider;

import android.content.Intent;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.modules.conversation.activity.PreviewTextActivity;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.cc.modules.work.adapter.HomeToDoListAdapter;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

import java.util.List;

/**
 * 首页待办消息文本类型
 *
 */
public class TodoTextProviderMain extends BaseTodoProviderMain {

    public TodoTextProviderMain(HomeToDoListAdapter adapter) {
        super(adapter);
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_text_main;
    }

    @Override
    public void convert(BaseViewHolder helper, final RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);

        View vBg = helper.getView(R.id.v_bg);
        final TextView tvExpand = helper.getView(R.id.tv_expand);
        final SpXTextView tvChatText = helper.getView(R.id.tv_content);
        String dataMsgContent = data.getMessageBean().getMsgContent();
        // The primary colour is the one used to highlight mentions in setChatTextSpan.
        Spannable spannable = setChatTextSpan(mContext.getResources().getColor(R.color.colorPrimary), dataMsgContent);
        // Reset to unlimited lines before setting text, because a recycled view may still carry
        // the six-line limit from a previous row and getLineCount would then report at most six.
        tvChatText.setMaxLines(Integer.MAX_VALUE);
        tvChatText.setText(spannable, TextView.BufferType.SPANNABLE);
        tvChatText.setAutoLinkMask(Linkify.WEB_URLS);
        // The line count is only known after layout, so the check waits for the next pre-draw
        // pass.
        tvChatText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removed first so the check runs once per bind rather than on every frame.
                tvChatText.getViewTreeObserver().removeOnPreDrawListener(this);
                // Over six lines, the text is clipped and marked collapsed; at six or fewer the
                // toggle is hidden and the bean's expand flag is left as it was.
                if (tvChatText.getLineCount() > 6) {
                    tvChatText.setMaxLines(6);
                    tvExpand.setVisibility(View.VISIBLE);
                    data.setExpand(false);
                } else {
                    tvExpand.setVisibility(View.GONE);
                }
                return true;
            }
        });
        tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's flag decides the action: true means currently expanded, so a click
                // collapses to six lines; the flag is flipped only after the view is updated.
                if (data.isExpand()) {
                    tvChatText.setMaxLines(6);
                    tvExpand.setText(R.string.expand);
                } else {
                    tvChatText.setMaxLines(Integer.MAX_VALUE);
                    tvExpand.setText(R.string.collapse);
                }
                data.setExpand(!data.isExpand());
            }
        });


        // Each call to getDoubleClickListener builds a new listener, so the background and the
        // text count their clicks separately.
        vBg.setOnClickListener(getDoubleClickListener(data));
        tvChatText.setOnClickListener(getDoubleClickListener(data));

    }

    public ClickUtils.OnMultiClickListener getDoubleClickListener(RemindPageListBean.RowsBean data)
    {
        // Fires onTriggerClick after two clicks within 300 ms; single clicks do nothing because
        // onBeforeTriggerClick is empty.
        return new ClickUtils.OnMultiClickListener(2,300) {
            @Override
            public void onTriggerClick(View v) {
                Intent intent = new Intent(mContext, PreviewTextActivity.class);
                intent.putExtra("content",data.getMessageBean().getMsgContent());
                mContext.startActivity(intent);
            }

            @Override
            public void onBeforeTriggerClick(View v, int triggerCount) {

            }
        };
    }

    /**
     * Mentions are first rewritten by MentionUser.setHighlightUsers, which also reports each
     * mention's replaced range. The rewritten text then goes through CCUtils.toDBC and emoji
     * parsing, and a foreground colour span is laid over each reported range.
     */
    private Spannable setChatTextSpan(int color, String dataMsgContent) {
        MentionUser.Companion.HighlightUser mentionUserPair = MentionUser.Companion.setHighlightUsers(dataMsgContent, color);
        String content = mentionUserPair.getOutputValue().toString();
        Spannable spannable = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(content));
        List<MentionUser> mentionUsers = mentionUserPair.getMentionUsers();
        for (MentionUser u : mentionUsers) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            int start = u.getReplaceStartIndex();
            int end = u.getReplaceEndIndex();
            // A negative index on any mention ends the loop, so that mention and every later one
            // stay uncoloured.
            if (start < 0 || end < 0) {
                break;
            }
            spannable.setSpan(span, u.getReplaceStartIndex(), u.getReplaceEndIndex(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Same result as a double tap: the preview gets the unprocessed message content, not the
     * highlighted text.
     */
    @Override
    public void onLinkCLick(View v, RemindPageListBean.RowsBean data) {
        Intent intent = new Intent(mContext, PreviewTextActivity.class);
        intent.putExtra("content",data.getMessageBean().getMsgContent());
        mContext.startActivity(intent);
    }

}
