/*
 * A custom chat input bar that inflates its layout into itself, wires the record, emoji, picture,
 * camera, more, send, reply and input views to one click handler, and reports each action to an
 * InputBottomLayoutListener. Typing enables or disables the send button and requests a mention
 * picker when a single '@' is typed. On send and on detach, mention spans are rewritten into
 * marker-wrapped text, and the listener receives this encoded form; the draft also gets the plain
 * text. The record, emoji and more icons switch to their open image when tapped, and resetSelect
 * puts them back.
 */
package com.peldeno.cc.modules.conversation.tabbar;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.cy.androidview.roundview.LinearLayoutRound;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.spEditText.mention.span.BreakableSpan;
import com.peldeno.cc.common.views.spEditText.view.SpXEditText;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.model.QuoteMessageResolver;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

public class InputBottomLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayoutRound input_layout;
    private ImageView ivRecord, ivDelReply;
    private ImageView ivEmoji, ivSelectPicture, ivCamera, ivMore;
    private View rstSend;
    private SpXTextView tvReply;
    private SpXEditText spInputContent;
    private View llrReply;
    private InputBottomLayoutListener listener;
    private View v_input_content;
    /**
     * When false, typing '@' no longer calls mentionUser.
     */
    private boolean mentionFlag = true;//弹出提醒的标志
    private boolean mIsShowPanel = false;

    public InputBottomLayout(Context context) {
        this(context, null);
    }

    public InputBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below resolve against it.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_conversation_bottom_bar, InputBottomLayout.this, true);
        spInputContent = findViewById(R.id.sp_input_content);
        ivRecord = findViewById(R.id.iv_record_x);
        ivEmoji = findViewById(R.id.iv_emoji);
        ivSelectPicture = findViewById(R.id.iv_select_picture);
        ivCamera = findViewById(R.id.iv_camera);
        ivMore = findViewById(R.id.iv_more);
        rstSend = findViewById(R.id.rst_send);
        input_layout = findViewById(R.id.input_layout);
        llrReply = findViewById(R.id.llr_reply);
        tvReply = findViewById(R.id.rst_reply_text);
        ivDelReply = findViewById(R.id.iv_reply_del);

        ivRecord.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        ivSelectPicture.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rstSend.setOnClickListener(this);
        // Send starts disabled, and afterTextChanged enables it whenever the text is non-empty.
        rstSend.setEnabled(false);
        ivDelReply.setOnClickListener(this);
        tvReply.setOnClickListener(this);
        spInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before 0 and count 1 means exactly one character was inserted. Example: typing
                // '@' after "hi" gives start=2, before=0, count=1, so the substring is "@" and
                // mentionUser fires. Pasting "@bob" gives count=4, so no picker opens.
                if (before == 0 && count == 1) {
                    String str = (s.subSequence(start, start + count)).toString();
                    if (mentionFlag && "@".equals(str) && listener != null) {
                        listener.mentionUser();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                rstSend.setEnabled(s.length() > 0);
                if (listener != null) {
                    listener.onEditTextChanged();
                }
            }
        });
        // Pasted text is replaced by the spannable EmojiParser builds from it by pattern matching.
        spInputContent.setPasteListener(pasteContent -> EmojiParser.INSTANCE.getSpannableByPattern(pasteContent));
        // The border of the rounded container uses the primary colour while the field has focus
        // and turns transparent when focus is lost.
        spInputContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // 改变边框颜色
                input_layout.setStrokeColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            } else {
                // 恢复边框颜色
                input_layout.setStrokeColor(ContextCompat.getColor(getContext(), R.color.transparent));
            }
        });
        spInputContent.setOnClickListener(this);
    }

    public InputBottomLayout setInputBottomBarListener(InputBottomLayoutListener listener) {
        this.listener = listener;
        return this;
    }

    public void setMentionFlag(boolean mentionFlag) {
        this.mentionFlag = mentionFlag;
    }

    public SpXEditText getSpInputContent() {
        return spInputContent;
    }

    @Override
    public void onClick(View view) {
        // With no listener, every click is ignored, including send, which then leaves the text in
        // place.
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_emoji://表情
                resetSelect();
                KeyboardUtils.hideSoftInput(spInputContent);
                ivEmoji.setImageResource(R.mipmap.conversation_emoji_open);
                listener.emoji();
                break;
            case R.id.iv_record_x://语音录制
                resetSelect();
                KeyboardUtils.hideSoftInput(spInputContent);
                ivRecord.setImageResource(R.mipmap.conversation_record_open);
                listener.record();
                break;
            case R.id.iv_select_picture://选择图片
                listener.picture();
                break;
            case R.id.iv_camera://拍照
                listener.camera();
                break;
            case R.id.iv_more://其他
                resetSelect();
                KeyboardUtils.hideSoftInput(spInputContent);
                ivMore.setImageResource(R.mipmap.conversion_input_more_close);
                listener.more();
                break;
            case R.id.rst_send://发送
                // Emptiness is checked after removing spaces, tabs and line breaks, but the
                // encoded text is sent with its whitespace intact. Example: "  \n" strips to "",
                // so a toast is shown instead. The field is cleared and refocused in both cases.
                String outputValue = parseSendTextMessageContent();

                //去掉空格
                String checkEmptyStr = outputValue.replaceAll(" ", "");
                //去掉制表符和换行
                checkEmptyStr = checkEmptyStr.replaceAll("[\\t\\n\\r]", "");
                if (!TextUtils.isEmpty(checkEmptyStr)) {
                    listener.send(outputValue);//发送数据
                } else {
                    ToastUtils.show(getContext().getString(R.string.conversation_toast_can_not_send_empty_message));
                }
                spInputContent.setText("");
                focus();
                break;
            case R.id.sp_input_content://输入框
                listener.editTextClick();
                resetSelect();
                break;
            // Closing the reply clears and hides the quote preview before telling the listener.
            case R.id.iv_reply_del://关闭回复
                tvReply.setText("");
                llrReply.setVisibility(GONE);
                listener.onCloseQuoteMessage();//关闭回复消息
                focus();
                break;
            case R.id.rst_reply_text:
                listener.reply();
                break;
            default:
                break;
        }
    }

    private String parseSendTextMessageContent() {
        SpannableStringBuilder inputValue = new SpannableStringBuilder(spInputContent.getText());
        StringBuilder outputValue = new StringBuilder();
        int outputValueStart = 0;
        // The spans come from the live text, but their positions are read from the copy, which
        // carries the same span objects. Sorting by start is needed so the segments are appended
        // in text order.
        BreakableSpan[] spans = spInputContent.getText().getSpans(0, inputValue.length(), BreakableSpan.class);
        Arrays.sort(spans, (a, b) -> Integer.compare(inputValue.getSpanStart(a), inputValue.getSpanStart(b)));
        for (BreakableSpan mMentionBreakableSpan : spans) {
            int inputValueSpanStart = inputValue.getSpanStart(mMentionBreakableSpan);
            int inputValueSpanEnd = inputValue.getSpanEnd(mMentionBreakableSpan);
            // If a span starts before the end of the previous one, subSequence throws before
            // anything is appended. The catch then skips that span and leaves outputValueStart
            // unchanged.
            try {
                // 提及内容用特殊标记包裹
                outputValue.append(inputValue.subSequence(outputValueStart, inputValueSpanStart));
                outputValue.append("@!$*&*(");
                outputValue.append(inputValue.subSequence(inputValueSpanStart, inputValueSpanEnd));
                outputValue.append(" ");
                outputValue.append(")*&*$!@");
                outputValueStart = inputValueSpanEnd;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        outputValue.append(inputValue.subSequence(outputValueStart, inputValue.length()));
        return outputValue.toString();
    }

    /**
     * On detach the draft is saved with the plain text blanked when it is only whitespace. The
     * encoded form is passed unchanged, so "  " saves "" and "  ".
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            String inputValue = "";
            if (spInputContent.getText() != null) {
                inputValue = spInputContent.getText().toString();
            }
            if (TextUtils.isEmpty(inputValue.trim())) {
                inputValue = "";
            }
            listener.saveDraft(inputValue, parseSendTextMessageContent());
        }

    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(spInputContent);
        spInputContent.clearFocus();
    }

    /**
     * Makes the field focusable and requests focus without opening the keyboard; any exception is
     * swallowed.
     */
    public void focus() {
        try {
            spInputContent.setFocusable(true);
            spInputContent.setFocusableInTouchMode(true);
            spInputContent.requestFocus();
        } catch (Exception e) {
        }
    }

    /**
     * The keyboard is shown 100 ms later through a post on the field, not straight away.
     */
    public void showKeyboard() {
        try {
            spInputContent.postDelayed(() -> {
                KeyboardUtils.showSoftInput(spInputContent);
            }, 100);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Inserts at the current selection end of the field, so a selected range is kept and the text
     * goes after it.
     */
    public void insertText(Spannable text) {
        spInputContent.getText().insert(spInputContent.getSelectionEnd(), text);
    }

    /**
     * Hiding the panel restores all three toggle icons to their closed state.
     */
    public void setIsShowPanel(boolean isShowPanel) {
        mIsShowPanel = isShowPanel;
        if (!isShowPanel)//如果未显示 就重置选择框
        {
            resetSelect();
        }
    }

    public interface InputBottomLayoutListener {
        void mentionUser();

        void record();

        void picture();

        void camera();

        void more();

        void emoji();

        void editTextClick();

        void reply();

        void send(String text);

        void saveDraft(String inputValue, String parseSendTextMessageContent);

        void onCloseQuoteMessage();//关闭回复消息

        void onEditTextChanged();
    }


    /**
     * A null message resets the quote bar. Otherwise QuoteMessageResolver fills the preview, the
     * keyboard is shown after a delay and the bar is made visible.
     */
    public void setInputQuoteMessage(MessageBean messageBean) {
        if (messageBean == null) {//重置
            tvReply.setText("");
            llrReply.setVisibility(GONE);
        } else {
            QuoteMessageResolver.INSTANCE.setInputQuoteMessageView(messageBean, tvReply);
            showKeyboard();
            llrReply.setVisibility(VISIBLE);
        }
    }

    /**
     * These are the idle images. onClick swaps each one on tap: record_open, emoji_open and, for
     * more, conversion_input_more_close.
     */
    public void resetSelect() {
        ivRecord.setImageResource(R.mipmap.conversation_record_close);
        ivEmoji.setImageResource(R.mipmap.conversation_emoji_close);
        ivMore.setImageResource(R.mipmap.conversion_input_more_open);
    }
}
