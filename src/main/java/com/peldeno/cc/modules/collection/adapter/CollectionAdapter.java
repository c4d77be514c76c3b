/*
 * Binds CollectionBean items into a multi-type list through BaseMultiItemQuickAdapter, picking a
 * layout by item type: 1 text, 2 voice, 3 image, 4 file, 5 location, 15 emoji. Every row first
 * goes through commonConvert for the checkbox, tap and long-press handling and the sender line,
 * then through a type-specific branch in convert. editStatus drives checkbox visibility and what
 * taps and long presses do, and key highlights its first occurrence in the shown text. Selection
 * lives both in each bean's checked flag and in ISelectItemAction, and setCheckStateChange keeps
 * the two in step. File rows are delegated to CollectionFileProvider, including partial progress
 * refreshes.
 */
package com.peldeno.cc.modules.collection.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.data.bean.FileMessageBeanInfo;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.OnlineEmojiMessageData;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.CollectionEditStatus;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.collection.adapter.provider.CollectionFileProvider;
import com.peldeno.cc.modules.collection.ui.TabBarPopCollection;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends BaseMultiItemQuickAdapter<CollectionBean, BaseViewHolder> {

    /**
     * Payload for a partial rebind: a file row given this refreshes only its progress, not the
     * whole row.
     */
    public static final String PAYLOAD_FILE_STATUS = "PAYLOAD_FILE_STATUS";

    /**
     * Static final, so the text is read once, from the application context, when the class is
     * initialised.
     */
    public static final String FROM_HEAD_TEXT = CCApplication.getContext().getString(R.string.collection_item_from_text);
    /**
     * Static, so one filter is shared by all adapter instances; it is applied to sender nick
     * names.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);

    private EmojiParser emojiParser;

    /**
     * Values match the CollectionEditStatus constants, and the field changes only through
     * setEditStatus.
     */
    private int editStatus;//状态：0：浏览状态 可长按,1:编辑状态,只能删除 2:发送转发状态
    /**
     * Search key for highlighting; when null or empty, nothing is highlighted.
     */
    private String key;

    private TabBarPopCollection.ICollectionPopAction collectionPopAction;

    private CollectionFileProvider collectionFileProvider;

    private ISelectItemAction selectItemAction;

    /**
     * commonConvert runs for every row, so each layout registered here must provide cb_edit,
     * rl_main and tv_item_collection_from.
     */
    public CollectionAdapter(List<CollectionBean> messageBeanList, Context context, TabBarPopCollection.ICollectionPopAction collectionPopAction, ISelectItemAction selectItemAction) {
        super(messageBeanList);
        // mContext is the base adapter's field, and the bind methods below use it for colours,
        // images and popups.
        mContext = context;
        addItemType(1, R.layout.item_collection_text);
        addItemType(3, R.layout.item_collection_image);
        addItemType(4, R.layout.item_collection_file);
        addItemType(2, R.layout.item_collection_voice);
        addItemType(5, R.layout.item_collection_location);
        addItemType(15, R.layout.item_collection_emoji);
        this.collectionPopAction = collectionPopAction;
        this.selectItemAction = selectItemAction;
        collectionFileProvider = new CollectionFileProvider(context);
    }

    public void setEditStatus(int status) {
        this.editStatus = status;
        // Checkbox visibility is computed only during binding, so every row must be rebound when
        // the mode changes.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // With no payloads, super does a full bind that ends in convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Payloads other than PAYLOAD_FILE_STATUS cause no rebinding at all.
            boolean isFullUpdate = false;
            for (Object payload : payloads) {
                if (PAYLOAD_FILE_STATUS.equals(payload)) {
                    isFullUpdate = true;
                }
            }
            if (isFullUpdate) {
                // Only file rows react to the payload; other types ignore it.
                switch (holder.getItemViewType()) {
                    case 4:
                        CollectionBean msgBean = getItem(position);
                        collectionFileProvider.refreshProgress(holder, msgBean);
                        break;
                }
            }
        }

    }

    private void convertEmoji(BaseViewHolder helper, final CollectionBean collectionBean) {
        // Content is parsed as JSON, and the emoji URL is loaded with separate placeholder and
        // error images.
        OnlineEmojiMessageData data = new Gson().fromJson(collectionBean.getContent(), OnlineEmojiMessageData.class);
        //完善在线表情
        ImageView imageView = helper.getView(R.id.iv_item_collection_img);

        GlideManager.loadNormalUrl(mContext, data.getData().getUrl(), imageView, R.mipmap.default_pic, R.mipmap.default_pic_error);
    }

    private void commonConvert(BaseViewHolder helper, final CollectionBean collectionBean) {
        //多选
        final CheckBox mCbEdit = (CheckBox) helper.getView(R.id.cb_edit);
        mCbEdit.setVisibility(editStatus == 0 ? View.GONE : View.VISIBLE);
        // The recycled checkbox may still hold a listener tied to another bean, and setChecked
        // below would fire it and change that bean's selection.
        mCbEdit.setOnCheckedChangeListener(null);
        // The checked state comes from ISelectItemAction, not the bean flag; with no action set,
        // the recycled view keeps its old state.
        if (selectItemAction != null)
            mCbEdit.setChecked(selectItemAction.isCheckedItem(collectionBean));

        final RelativeLayout rlMain = helper.getView(R.id.rl_main);
        rlMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (editStatus == CollectionEditStatus.BROWSE) {
                    // rlMain anchors the popup; in EDIT mode a long press opens nothing.
                    new TabBarPopCollection().initTagReviewPopWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                } else if (editStatus == CollectionEditStatus.SENDING) {
                    new TabBarPopCollection().initTagPopSendingWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                }
                // The long press is consumed in browse mode so the click listener does not also
                // fire.
                return editStatus == CollectionEditStatus.BROWSE;
            }
        });

        rlMain.setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View view) {
                // In EDIT and SENDING a tap toggles the checkbox when it is shown, which goes through the listener
                // below. In BROWSE it opens the preview.
                if (editStatus == CollectionEditStatus.EDIT || editStatus == CollectionEditStatus.SENDING) {
                    if (mCbEdit.getVisibility() == View.VISIBLE) {
                        mCbEdit.setChecked(!mCbEdit.isChecked());
                    }
                } else {
                    collectionPopAction.previewCollection(helper, collectionBean);
                }
            }
        });


        // Attached only after the state is restored, so later user toggles reach
        // setCheckStateChange but the restore itself does not.
        mCbEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCheckStateChange(mCbEdit, collectionBean);
            }
        });


        // The sender's name is looked up by id, then shortened by the shared filter.
        String nickName = UserDaoHelper.instance().getUserNameById(String.valueOf(collectionBean.getSenderId()));
        String fromNickName = lengthFilter.filter(nickName);

        // collectionTime must be a decimal string, or parseLong throws NumberFormatException.
        String time = CollectionDateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), true);

        // For a sender "Ann" and a time "10:30", this yields FROM_HEAD_TEXT followed by "Ann
        // 10:30".
        String fromStr = FROM_HEAD_TEXT.concat(fromNickName).concat(" ").concat(time);

        SpannableString spannableString = new SpannableString(fromStr);

        // indexOf finds only the first match, so for key "Ann" at index p, only the range p to p+3
        // is coloured.
        if (!StringUtil.isEmpty(key) && fromStr.contains(key)) {
            int index = fromStr.indexOf(key);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_item_collection_from, spannableString);

    }


    @Override
    protected void convert(BaseViewHolder helper, final CollectionBean collectionBean) {


        // convert always starts with the shared row setup, and the switch below adds the per-type
        // content.
        commonConvert(helper, collectionBean);

        final RelativeLayout rlMain = helper.getView(R.id.rl_main);

        String nickName = UserDaoHelper.instance().getUserNameById(String.valueOf(collectionBean.getSenderId()));
        String fromNickName = lengthFilter.filter(nickName);

        String time = CollectionDateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), true);

        String fromStr = FROM_HEAD_TEXT.concat(fromNickName).concat(" ").concat(time);

        final CheckBox mCbEdit = helper.getView(R.id.cb_edit);
        mCbEdit.setVisibility(editStatus == 0 ? View.GONE : View.VISIBLE);

        // Item types that are not listed get only the shared setup.
        switch (helper.getItemViewType()) {
            //文本
            case 1:
                //发件人
                SpannableString spannableString = new SpannableString(fromStr);

                if (!StringUtil.isEmpty(key) && fromStr.contains(key)) {
                    int index = fromStr.indexOf(key);
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_item_collection_from, spannableString);

                //文本信息
                String content = collectionBean.getFilterContent();

                content = TextMessageBean.parseToShowContent(content);


                SpXTextView tvTextContent = helper.getView(R.id.tv_item_collection_text_content);

                // Emoji spans are built from the half-width form of the content, and the link and
                // key highlights are added to the same Spannable.
                Spannable spannable = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(content));
                //链接高亮
                String regularExpression = "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)"
                        + "[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";

                Pattern pattern = Pattern.compile(regularExpression);

                Matcher mt = pattern.matcher(content);
                // find() is called once, so only the first link is coloured.
                if (mt.find()) {
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), mt.start(), mt.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                //关键字高亮
                if (!StringUtil.isEmpty(key) && content.contains(key)) {
                    int index = content.indexOf(key);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvTextContent.setText(spannable);


                // The text view handles its own clicks, so the row-level handler does not fire for
                // taps on the text; the same mode logic is repeated here.
                tvTextContent.setOnClickListener(new FastClickListener() {
                    @Override
                    public void onFastClick(View view) {
                        if (editStatus == CollectionEditStatus.EDIT || editStatus == CollectionEditStatus.SENDING) {
                            mCbEdit.setChecked(!mCbEdit.isChecked());
                        } else {
                            collectionPopAction.previewCollection(helper, collectionBean);
                        }
                    }
                });

                // A long press on the text repeats the row's long-press logic, still anchoring the
                // popup on rlMain.
                tvTextContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (editStatus == CollectionEditStatus.BROWSE) {
                            new TabBarPopCollection().initTagReviewPopWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                        } else if (editStatus == CollectionEditStatus.SENDING) {
                            new TabBarPopCollection().initTagPopSendingWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                        }
                        return editStatus == CollectionEditStatus.BROWSE;
                    }
                });

                break;
            case 4:

                // The file provider binds the whole file body and receives the key for its own
                // highlighting.
                collectionFileProvider.convert(helper, collectionBean, key);

                break;
            case 3:

                commonConvert(helper, collectionBean);

                //获取图片地址
                FileMessageBeanInfo beanInfo = CollectionTypeTool.getInstance().getImageCollectionBean(collectionBean.getContent());
                String imageUrl = beanInfo.getPath();

                ImageView ivImage = helper.getView(R.id.iv_item_collection_img);

                if (imageUrl.contains(">>")) {
                    imageUrl = imageUrl.split(">>")[0];
                }
                GlideManager.loadNormalUrl(mContext, imageUrl, ivImage, R.mipmap.default_pic);

                break;
            case 5:

                // The key is highlighted separately in the sender line, place name and address,
                // each at its first occurrence.
                LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
                SpannableString fromSpannableString = new SpannableString(fromStr);

                if (!StringUtil.isEmpty(key) && fromStr.contains(key)) {
                    int index = fromStr.indexOf(key);
                    fromSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                SpannableString nameSpannableString = new SpannableString(locationMessageBean.getName());

                if (!StringUtil.isEmpty(key) && locationMessageBean.getName().contains(key)) {
                    int index = locationMessageBean.getName().indexOf(key);
                    nameSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                SpannableString addressSpannableString = new SpannableString(locationMessageBean.getAddress());

                if (!StringUtil.isEmpty(key) && locationMessageBean.getAddress().contains(key)) {
                    int index = locationMessageBean.getAddress().indexOf(key);
                    addressSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                helper.setText(R.id.tv_item_collection_location_name, nameSpannableString)
                        .setText(R.id.tv_item_collection_location_address, addressSpannableString)
                        .setText(R.id.tv_item_collection_from, fromSpannableString)
                        .setImageResource(R.id.iv_item_collection_location, R.mipmap.location);

                break;
            case 2:

                if (editStatus == CollectionEditStatus.SENDING) {
                    // INVISIBLE keeps the layout space, but the row tap handler toggles only a
                    // VISIBLE checkbox, so in sending mode a tap cannot select a voice row.
                    mCbEdit.setVisibility(View.INVISIBLE);
                }

                int len = 0;
                try {
                    JSONObject obj = new JSONObject(collectionBean.getContent());
                    // Content is JSON with an int "vTime"; if the field is missing or the JSON is
                    // invalid, the length shows "0".
                    len = obj.getInt("vTime");
                    helper.setText(R.id.tv_voice_length, DateUtil.getTime(len));
                } catch (JSONException e) {
                    helper.setText(R.id.tv_voice_length, "0");
                    LogUtils.e(e);
                }


                //发件人
                SpannableString voiceFromSpan = new SpannableString(fromStr);

                if (!StringUtil.isEmpty(key) && fromStr.contains(key)) {
                    int index = fromStr.indexOf(key);
                    voiceFromSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_item_collection_from, voiceFromSpan);


                break;
            case 15:
                convertEmoji(helper, collectionBean);
                break;

        }

        // The checkbox carries its bound bean as a tag.
        mCbEdit.setTag(collectionBean);
    }

    private void setCheckStateChange(CheckBox checkBox, CollectionBean collectionBean) {
        // Both sides are updated: ISelectItemAction, which binding reads, and the bean flag, which
        // getCheckedItems reads.
        boolean isChecked = checkBox.isChecked();
        if (isChecked) {
            selectItemAction.checkItem(collectionBean);
        } else {
            selectItemAction.cancelCheckItem(collectionBean);
        }
        collectionBean.setChecked(isChecked);
    }

    /**
     * 获取选择项
     *
     * @return 选择的数据
     */
    public List<CollectionBean> getCheckedItems() {
        List<CollectionBean> list = new ArrayList<>();
        // Items are scanned in list order, so the result keeps the display order.
        for (MultiItemEntity msg : mData) {
            CollectionBean collectionBean = (CollectionBean) msg;
            if (collectionBean.isChecked()) {
                list.add(collectionBean);
            }
        }
        return list;
    }

    /**
     * 清空选择项
     *
     * @return 空列表
     */
    public List<CollectionBean> clearCheckedItems() {
        List<CollectionBean> list = new ArrayList<>();
        for (MultiItemEntity msg : mData) {
            CollectionBean collectionBean = (CollectionBean) msg;
            // Only the bean flags change; ISelectItemAction and the visible rows stay as they are
            // until they are updated or rebound, and the returned list is new and empty.
            collectionBean.setChecked(false);
        }
        return list;
    }

    /**
     * 全部选中
     *
     * @return 空列表
     */
    public List<CollectionBean> allCheckedItems() {
        List<CollectionBean> list = new ArrayList<>();
        for (MultiItemEntity msg : mData) {
            CollectionBean collectionBean = (CollectionBean) msg;
            // As with clearing, only bean flags are set, no rebind is requested, and an empty new
            // list is returned.
            collectionBean.setChecked(true);
        }
        return list;
    }

    public void setKeyHightColor(String key) {
        // Nothing is rebound here, so the new key shows only on rows bound afterwards.
        this.key = key;
    }

    /**
     * Implemented by the owner of the adapter, which keeps the selection that commonConvert reads
     * back on each bind.
     */
    public interface ISelectItemAction {
        void checkItem(CollectionBean collectionBean);

        void cancelCheckItem(CollectionBean collectionBean);

        boolean isCheckedItem(CollectionBean collectionBean);
    }
}
