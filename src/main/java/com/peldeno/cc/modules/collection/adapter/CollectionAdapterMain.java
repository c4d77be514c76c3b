/*
 * Binds saved collection entries into list rows, each numeric item type (1, 2, 3, 4, 5, 15) mapped
 * to its own row layout, and body content taken from the bean's JSON or text content. convert
 * first runs commonConvert, which wires the selection checkbox, tap and long-press handling and
 * the sender-and-time header, then fills the body for the row's type. File rows are handed to
 * CollectionFileProvider, which also redraws only their progress when a PAYLOAD_FILE_STATUS
 * partial update arrives. The editStatus mode and the search key are shared by all rows;
 * setEditStatus rebinds everything, while setKeyHightColor only shows on the next bind. Checkbox
 * changes go to ISelectItemAction and are mirrored onto each bean's checked flag, which
 * getCheckedItems scans.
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
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.OnlineEmojiMessageData;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.collection.adapter.provider.CollectionFileProvider;
import com.peldeno.cc.modules.collection.ui.TabBarPopCollection;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapterMain extends BaseMultiItemQuickAdapter<CollectionBean, BaseViewHolder> {

    /**
     * Partial-update marker: when it is among the payloads of a change notification,
     * onBindViewHolder refreshes only a file row's progress instead of running a full convert.
     */
    public static final String PAYLOAD_FILE_STATUS = "PAYLOAD_FILE_STATUS";
    /**
     * Resolved once, from the application context, when the class is first loaded, so the header
     * prefix stays fixed for the life of the process.
     */
    public static final String FROM_HEAD_TEXT = CCApplication.getContext().getString(R.string.collection_item_from_text);

    /**
     * Static, so one filter is shared by every adapter instance; it is applied to the sender's
     * name before the name goes into a row header.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);
    /**
     * Mode 0 hides the checkbox and a tap opens the preview; modes 1 and 2 show it and a tap
     * toggles it; a long press opens the review popup in mode 0 and the sending popup in mode 2.
     */
    private int editStatus;  // 0为普通情况  1为编辑状况 2为转发状况
    private CollectionBean selectItem = new CollectionBean();
    private TabBarPopCollection.ICollectionPopAction collectionPopAction;
    public boolean canShowBackGroud = true;
    public boolean hasSelectItem = false;
    private EmojiParser emojiParser;
    /**
     * Search term to highlight; null or empty turns highlighting off, and because indexOf is used
     * once only the first occurrence in each string is coloured.
     */
    private String key;
    /**
     * Owns the selection: queried to restore each row's checkbox at bind time and told about every
     * toggle in setCheckStateChange.
     */
    private ISelectItemAction selectItemAction;
    /**
     * Built once in the constructor and used for both the full bind of file rows and the
     * progress-only refresh.
     */
    private CollectionFileProvider collectionFileProvider;

    /**
     * Assigns the inherited mContext field, which the bind code uses for colors, image loading and
     * popups, and registers a row layout for each of the six type codes that convert switches on.
     */
    public CollectionAdapterMain(List<CollectionBean> data, Context mContext, TabBarPopCollection.ICollectionPopAction collectionPopAction, ISelectItemAction selectItemAction) {
        super(data);
        this.mContext = mContext;
        addItemType(1, R.layout.item_collection_text);
        addItemType(3, R.layout.item_collection_image);
        addItemType(4, R.layout.item_collection_file);
        addItemType(2, R.layout.item_collection_voice);
        addItemType(5, R.layout.item_collection_location);
        addItemType(15, R.layout.item_collection_emoji);
        this.collectionPopAction = collectionPopAction;
        this.selectItemAction = selectItemAction;
        this.collectionFileProvider = new CollectionFileProvider(mContext);
    }

    /**
     * Rebinds every row so checkbox visibility follows the new mode; the click listeners read the
     * field when they fire.
     */
    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // No payload means a full rebind, which the base class routes to convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Payloads from several notifications can arrive merged, so the whole list is scanned
            // for the marker.
            boolean fileStateChange = false;
            for (Object payload : payloads) {
                if ((PAYLOAD_FILE_STATUS).equals(payload)) {
                    fileStateChange = true;
                }
            }
            if (fileStateChange) {
                // Only file rows (type 4) react; other types ignore the payload and keep their
                // bound content.
                switch (holder.getItemViewType()) {
                    case 4: {
                        CollectionBean collectionBean = getItem(position);
                        collectionFileProvider.refreshProgress(holder, collectionBean);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Parses the content as JSON into OnlineEmojiMessageData and loads its data url into the image
     * view, with placeholder and error images.
     */
    private void convertEmoji(BaseViewHolder helper, CollectionBean collectionBean) {
        Gson gson = new Gson();
        OnlineEmojiMessageData emojiMessageBean = gson.fromJson(collectionBean.getContent(), OnlineEmojiMessageData.class);
        ImageView ivCollection = helper.getView(R.id.iv_item_collection_img);
        GlideManager.loadNormalUrl(mContext, emojiMessageBean.getData().getUrl(), ivCollection, R.mipmap.default_pic, R.mipmap.default_pic_error);
    }

    /**
     * Binds what every row type shares: checkbox visibility, scale and restored state, tap and
     * long-press behaviour, the checkbox listener, and the highlighted from-header.
     */
    private void commonConvert(BaseViewHolder helper, CollectionBean collectionBean) {
        CheckBox mCbEdit = helper.getView(R.id.cb_edit);
        mCbEdit.setVisibility((editStatus == 0) ? View.GONE : View.VISIBLE);
        // The checkbox grows 10% per step of the font enlargement setting; a value of 2 gives a
        // scale of 1.2.
        mCbEdit.setScaleX(1 + FontUtil.Companion.getEnlargeSettingValue() * 0.1f);
        mCbEdit.setScaleY(1 + FontUtil.Companion.getEnlargeSettingValue() * 0.1f);
        // Cleared before setChecked so restoring the state of a recycled view does not fire the
        // previous row's listener and report a change for the wrong bean.
        mCbEdit.setOnCheckedChangeListener(null);
        if (selectItemAction != null) {
            mCbEdit.setChecked(selectItemAction.isCheckedItem(collectionBean));
        }

        RelativeLayout rlMain = helper.getView(R.id.rl_main);
        rlMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (editStatus == 0) {
                    new TabBarPopCollection().initTagReviewPopWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                } else if (editStatus == 2) {
                    new TabBarPopCollection().initTagPopSendingWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                }
                // The long press is consumed in normal mode so the click listener does not also
                // fire.
                return editStatus == 0;
            }
        });

        // In modes 1 and 2 a tap flips the checkbox, which fires the checked listener below and so
        // reaches setCheckStateChange; in mode 0 it opens the preview.
        rlMain.setOnClickListener(new FastClickListener() {
            @Override
            public void onFastClick(View v) {
                if (editStatus == 1 || editStatus == 2) {
                    mCbEdit.setChecked(!mCbEdit.isChecked());
                } else {
                    collectionPopAction.previewCollection(helper, collectionBean);
                }
            }
        });


        // Attached only after the state has been restored, so just taps and user toggles reach
        // setCheckStateChange.
        mCbEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCheckStateChange(mCbEdit, collectionBean);
            }
        });

        // The numeric sender id is turned into a string for the name lookup.
        String userName = UserDaoHelper.instance().getUserNameById(String.valueOf(collectionBean.getSenderId()));
        // Header is prefix, filtered name, a space, then the short time; for name Ann and time
        // 10:05 it ends in "Ann 10:05". parseLong throws NumberFormatException if the collection
        // time is not numeric.
        String collectionText = FROM_HEAD_TEXT
                .concat(lengthFilter.filter(userName))
                .concat(" ")
                .concat(CollectionDateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), true));
        SpannableString imageSpannableString = new SpannableString(collectionText);
        // Colours only the first match; with key Ann, just those three characters of the header
        // turn accent-coloured.
        if (!StringUtil.isEmpty(key) && collectionText.contains(key)) {
            int startIndex = collectionText.indexOf(key);
            imageSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_item_collection_text_from, imageSpannableString);
    }

    /**
     * Shared parts are bound first; the header text is rebuilt here because the text, voice and
     * location branches set the from-view again with their own span.
     */
    @Override
    protected void convert(BaseViewHolder helper, CollectionBean collectionBean) {
        commonConvert(helper, collectionBean);
        RelativeLayout rlMain = helper.getView(R.id.rl_main);
        String userName = UserDaoHelper.instance().getUserNameById(String.valueOf(collectionBean.getSenderId()));
        String collectionText = FROM_HEAD_TEXT
                .concat(lengthFilter.filter(userName))
                .concat(" ")
                .concat(CollectionDateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), true));
        // Fetched again so the type branches, such as voice, can change its visibility after the
        // shared binding.
        CheckBox mCbEdit = helper.getView(R.id.cb_edit);
        mCbEdit.setVisibility((editStatus == 0) ? View.GONE : View.VISIBLE);
        switch (helper.getItemViewType()) {
            case 1:
                SpannableString textSpannableString = new SpannableString(collectionText);
                if (!StringUtil.isEmpty(key) && collectionText.contains(key)) {
                    int startIndex = collectionText.indexOf(key);
                    textSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_item_collection_text_from, textSpannableString);
                // Content goes through the display parser, then toDBC, then emoji parsing into the
                // Spannable that is shown.
                String content = collectionBean.getFilterContent();
                content = TextMessageBean.parseToShowContent(content);
                SpXTextView tvContent = helper.getView(R.id.tv_item_collection_text_content);
                Spannable spannable = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(content));
                String url = "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
                Pattern pattern = Pattern.compile(url);
                Matcher mt = pattern.matcher(content);
                // Only the first URL found is coloured.
                if (mt.find()) {
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), mt.start(), mt.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!StringUtil.isEmpty(key) && content.contains(key)) {
                    int startIndex = content.indexOf(key);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(spannable);
                // Repeats the row's tap behaviour on the text view itself, so taps on the text
                // also toggle or preview.
                tvContent.setOnClickListener(new FastClickListener() {
                    @Override
                    public void onFastClick(View v) {
                        if (editStatus == 1 || editStatus == 2) {
                            mCbEdit.setChecked(!mCbEdit.isChecked());
                        } else {
                            collectionPopAction.previewCollection(helper, collectionBean);
                        }
                    }
                });

                // Same long-press handling as the row, with popups still anchored to rlMain.
                tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (editStatus == 0) {
                            new TabBarPopCollection().initTagReviewPopWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                        } else if (editStatus == 2) {
                            new TabBarPopCollection().initTagPopSendingWindow(mContext, collectionBean, rlMain, helper, collectionPopAction);
                        }
                        return editStatus == 0;
                    }
                });


                break;
            case 2:
                // In forwarding mode the voice checkbox is hidden but, being INVISIBLE rather than
                // GONE, keeps its layout space.
                if (editStatus == 2) {
                    mCbEdit.setVisibility(View.INVISIBLE);
                }
                try {
                    // Length comes from the vTime field of the JSON content; bad JSON or a missing
                    // field throws JSONException, which shows "0" and logs.
                    int voiceLen = new JSONObject(collectionBean.getContent()).getInt("vTime");
                    helper.setText(R.id.tv_voice_length, DateUtil.getTime(voiceLen));
                } catch (JSONException e) {
                    helper.setText(R.id.tv_voice_length, "0");
                    LogUtils.e(e);
                }
                SpannableString voiceSpannableString = new SpannableString(collectionText);
                if (!StringUtil.isEmpty(key) && collectionText.contains(key)) {
                    int startIndex = collectionText.indexOf(key);
                    voiceSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_item_collection_text_from, voiceSpannableString);
                break;
            case 3:
                commonConvert(helper, collectionBean);
                String path = CollectionTypeTool.getInstance().getImageCollectionBean(collectionBean.getContent()).getPath();
                ImageView ivCollection = helper.getView(R.id.iv_item_collection_img);

                // A path may join several parts with ">>"; only the first is loaded, so
                // "a.jpg>>b.jpg" loads "a.jpg".
                if (path.contains(">>")) {
                    path = path.split(">>")[0];
                }
                GlideManager.loadNormalUrl(mContext, path, ivCollection, R.mipmap.default_pic);
                break;

            case 4:
                // File rows are bound entirely by the provider, which gets the key for its own
                // highlighting.
                collectionFileProvider.convert(helper, collectionBean, key);
                break;
            case 5:
                // Name and address are each highlighted separately at their first match, as is the
                // header.
                LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
                SpannableString locationFromSpannable = new SpannableString(collectionText);
                if (!StringUtil.isEmpty(key) && collectionText.contains(key)) {
                    int startIndex = collectionText.indexOf(key);
                    locationFromSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                SpannableString locationSpannableString = new SpannableString(locationMessageBean.getName());
                if (!StringUtil.isEmpty(key) && locationMessageBean.getName().contains(key)) {
                    int startIndex = locationMessageBean.getName().indexOf(key);
                    locationSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                SpannableString addressSpannableString = new SpannableString(locationMessageBean.getAddress());
                if (!StringUtil.isEmpty(key) && locationMessageBean.getAddress().contains(key)) {
                    int startIndex = locationMessageBean.getAddress().indexOf(key);
                    addressSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The setters chain, so all three texts and the fixed location icon are applied
                // together.
                helper.setText(R.id.tv_item_collection_location_name, locationSpannableString)
                        .setText(R.id.tv_item_collection_location_address, addressSpannableString)
                        .setText(R.id.tv_item_collection_text_from, locationFromSpannable)
                        .setImageResource(R.id.iv_item_collection_location, R.mipmap.location);
                break;
            case 15:
                convertEmoji(helper, collectionBean);
                break;
            default:
                break;
        }
        // Stores the bound bean on the checkbox so code holding only the checkbox can find its
        // item.
        mCbEdit.setTag(collectionBean);
    }

    /**
     * Reads the checkbox after it has changed, tells the callback, then mirrors the state onto the
     * bean so getCheckedItems sees it.
     */
    private void setCheckStateChange(CheckBox checkBox, CollectionBean collectionBean) {
        boolean isChecked = checkBox.isChecked();
        if (isChecked) {
            selectItemAction.checkItem(collectionBean);
        } else {
            selectItemAction.cancelCheckItem(collectionBean);
        }
        collectionBean.setChecked(isChecked);
    }

    /**
     * Scans mData in adapter order and collects beans by their own checked flag, not by asking the
     * callback.
     */
    public List<CollectionBean> getCheckedItems() {
        List<CollectionBean> collectionBeans = new ArrayList<>();
        for (MultiItemEntity itemEntity : mData) {
            CollectionBean collectionBean = (CollectionBean) itemEntity;
            if (collectionBean.isChecked()) {
                collectionBeans.add(collectionBean);
            }
        }
        return collectionBeans;
    }

    /**
     * Sets every bean's flag to false without notifying selectItemAction or rebinding, and rows
     * restore their checkbox from the callback, not from this flag.
     */
    public List<CollectionBean> clearCheckedItems() {
        List<CollectionBean> collectionBeans = new ArrayList<>();
        for (MultiItemEntity itemEntity : mData) {
            CollectionBean collectionBean = (CollectionBean) itemEntity;
            collectionBean.setChecked(false);
        }
        return collectionBeans;
    }

    /**
     * Sets every bean's flag to true, again without notifying the callback or rebinding.
     */
    public List<CollectionBean> allCheckedItems() {
        List<CollectionBean> collectionBeans = new ArrayList<>();
        for (MultiItemEntity itemEntity : mData) {
            CollectionBean collectionBean = (CollectionBean) itemEntity;
            collectionBean.setChecked(true);
        }
        return collectionBeans;
    }

    /**
     * Only stores the key; rows show it after the next bind.
     */
    public void setKeyHightColor(String key) {
        this.key = key;
    }

    /**
     * Implemented by the owner of the selection; isCheckedItem is read at bind time, and checkItem
     * or cancelCheckItem is called on each toggle.
     */
    public interface ISelectItemAction {
        boolean isCheckedItem(CollectionBean collectionBean);

        void cancelCheckItem(CollectionBean collectionBean);

        void checkItem(CollectionBean collectionBean);
    }
}
