/*
 * Shows one collected text message, with a header naming the sender and the collection time and a
 * menu that the presenter builds. initData only reads the CollectionBean and the edit status from
 * the intent. initView builds the header and the message body, so it relies on initData having run
 * first. The body is passed through TextMessageBean.parseToShowContent and CCUtils.toDBC, then
 * EmojiParser turns it into a Spannable whose spans are clickable.
 */
package com.peldeno.cc.modules.collection.ui;

import android.text.Spannable;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.views.spEditText.view.SpLinkMovementMethod;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

import java.util.regex.Matcher;

public class ReviewTextActivity extends BaseMvpActivity<CollectionPresenter> {
    public static final String MESSAGE_CONTENT = "Message_Content";
    public static final String EDIT_STATUS = "Edit_Status";
    @BindView(R.id.stv_content)
    SpXTextView stvContent;
    @BindView(R.id.civ_cancel_edit_activity)
    ImageView civCancel;
    @BindView(R.id.civ_menu)
    ImageView civMenu;
    @BindView(R.id.tv_item_text_time)
    TextView tvItemTextTime;

    CollectionBean collectionBean;
    /**
     * Static and shared by every instance. It is applied only to the sender name in the header.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);
    /**
     * Stays 0 unless the intent carries EDIT_STATUS. The value 2 hides the menu button.
     */
    private int editStatus = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_review_text;
    }

    @Override
    protected void initView() {
        // Long.parseLong throws NumberFormatException unless the collection time is a plain
        // decimal number, so the screen fails to open on such data.
        String string = getString(R.string.collection_review_come_from_text_head).concat(lengthFilter.filter(presenter.getUserName(collectionBean.getSenderId()))).concat(" ").concat(DateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), false));
        tvItemTextTime.setText(string);

        // The text is read from getFilterContent rather than getContent, then converted for
        // display by parseToShowContent.
        String content = collectionBean.getFilterContent();
        content = TextMessageBean.parseToShowContent(content);
        // toDBC runs before emoji parsing, so the emoji spans are found in the final text that is
        // shown.
        Spannable span = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(content));
        stvContent.setText(span);
        // Without this movement method, the clickable spans in the text would not respond to taps.
        stvContent.setMovementMethod(new SpLinkMovementMethod());

        if (editStatus == 2) {
            civMenu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        collectionBean = getIntent().getParcelableExtra(MESSAGE_CONTENT);
        editStatus = getIntent().getIntExtra(EDIT_STATUS, 0);
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @OnClick({R.id.civ_cancel_edit_activity, R.id.civ_menu, R.id.stv_content})
    public void onViewClicked(View view) {
        // The close button finishes the screen and the menu button opens the presenter's menu
        // dialog. Other ids, including the text view, fall through the switch without any action.
        switch (view.getId()) {
            case R.id.civ_cancel_edit_activity:
                finish();
                break;
            case R.id.civ_menu:
                presenter.showCollectionMenuDialog2(collectionBean, this);
                break;
        }
    }

    private boolean isHttpText() {
        String text = stvContent.getText().toString();
        if (!text.toLowerCase().startsWith("http")) {
            return false;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(stvContent.getText());
        return matcher.matches();
    }
}
