package com.peldeno.cc.modules.todo.provider;

import android.content.Intent;
import android.text.Spannable;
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
import com.peldeno.cc.modules.todo.TodoAdapter;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

public class TodoTextProvider extends BaseTodoProvider {

    public TodoTextProvider(TodoAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns key 1, which differs from the picture provider's 3.
     */
    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int childLayout() {
        return R.layout.item_todo_text;
    }

    @Override
    public void convert(BaseViewHolder helper, final RemindPageListBean.RowsBean data, int position) {
        super.convert(helper, data, position);
        View vBg = helper.getView(R.id.v_bg);
        final TextView tvExpand = helper.getView(R.id.tv_expand);

        final SpXTextView tvChatText = helper.getView(R.id.tv_content);
        String dataMsgContent = data.getMessageBean().getMsgContent();

        Spannable spannable = setChatTextSpan(mContext.getResources().getColor(R.color.colorPrimary),
                dataMsgContent);
        // Views are recycled, so a line cap left over from an earlier row must be cleared before
        // the new text is measured.
        tvChatText.setMaxLines(Integer.MAX_VALUE);
        tvChatText.setText(spannable, TextView.BufferType.SPANNABLE);
        tvChatText.setAutoLinkMask(Linkify.WEB_URLS);
        // The line count is only known after layout, so it is read just before the first draw
        // instead of right after setText.
        tvChatText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tvChatText.getViewTreeObserver().removeOnPreDrawListener(this);//Call this method immediately to prevent multiple calls
                // For example, 9 laid-out lines are capped to 6, the toggle is shown and the row
                // is marked collapsed. With 6 lines or fewer the toggle is hidden and the row is
                // left unchanged.
                if (tvChatText.getLineCount() > 6) {
                    tvChatText.setMaxLines(6);
                    tvExpand.setVisibility(View.VISIBLE);
                    data.setExpand(false);
                } else {
                    tvExpand.setVisibility(View.GONE);
                }
                return true; //true: let the current draw proceed
            }
        });

        // On each tap the line cap and the button label follow the current flag, and then the flag
        // flips. An expanded row collapses to 6 lines and shows "expand"; a collapsed row shows
        // every line and shows "collapse".
        tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        //双击进入预览文本
        vBg.setOnClickListener(getDoubleClickListener(data));
        tvChatText.setOnClickListener(getDoubleClickListener(data));
    }

    /**
     * Builds a listener that fires only on the second click of a series counted within 300 ms.
     * onBeforeTriggerClick is empty, so a single click does nothing. On trigger it starts
     * PreviewTextActivity with the raw message content under the "content" extra.
     */
    public ClickUtils.OnMultiClickListener getDoubleClickListener(final RemindPageListBean.RowsBean data){
        return new ClickUtils.OnMultiClickListener(2,300){
            @Override
            public void onTriggerClick(View v) {
                Intent intent = new Intent(mContext, PreviewTextActivity.class);
                intent.putExtra("content", data.getMessageBean().getMsgContent());
                mContext.startActivity(intent);
            }

            @Override
            public void onBeforeTriggerClick(View v, int lastClickCount) {

            }
        };
    }

    /**
     * 处理文本消息中@提及高亮和表情的显示
     * @param textColor
     * @param msgContent
     */
    private Spannable setChatTextSpan(int textColor, String msgContent) {
        // Mention highlighting rewrites the text and records where each mention sits in the
        // rewritten output. That output is the string passed on and spanned below.
        MentionUser.Companion.HighlightUser highlightUser = MentionUser.Companion.setHighlightUsers(msgContent, textColor);
        //转换数据
        String s = highlightUser.getOutputValue().toString();
        // The spans below use indices from the mention output, so they only land on the right
        // characters when this conversion and the emoji parsing keep the same character positions.
        Spannable spannable = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(s));
        for (MentionUser mentionUser : highlightUser.getMentionUsers()) {
            ForegroundColorSpan styleSpan = new ForegroundColorSpan(textColor);
            int start = mentionUser.getReplaceStartIndex();
            int end = mentionUser.getReplaceEndIndex();
            //stop at the first invalid index
            if (start < 0 || end < 0) {
                break;
            }
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
            // of the mention.
            spannable.setSpan(styleSpan, mentionUser.getReplaceStartIndex(), mentionUser.getReplaceEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
