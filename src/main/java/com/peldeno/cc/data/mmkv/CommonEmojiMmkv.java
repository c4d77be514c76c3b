/*
 * Keeps the user's recently used emoji as one JSON string in an encrypted MMKV store, using Gson
 * to convert between the string and a RowsBean. instance() creates the store and opens it on first
 * use. getCommonEmojis reads the whole row back, and saveCommonEmojis overwrites it.
 */
package com.peldeno.cc.data.mmkv;

import com.google.gson.Gson;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiBean;
import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 最近使用的表情（一行，最多 RowsBean.maxCount 个），以 json 保存
 **/
public class CommonEmojiMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static CommonEmojiMmkv commonEmojiMmkv;
    private MMKV mmkv;

    private final String KEY_COMMON_EMOJI = "CommonEmoji";

    private CommonEmojiMmkv() {
    }

    /**
     * On the first call this creates and opens the store. Later calls return the same object.
     */
    public static CommonEmojiMmkv instance() {
        if (commonEmojiMmkv == null) {
            synchronized (CommonEmojiMmkv.class) {
                commonEmojiMmkv = new CommonEmojiMmkv();
                commonEmojiMmkv.init();
            }
        }
        return commonEmojiMmkv;
    }

    public void init() {
        // The store id is the environment prefix plus the class name, so each environment keeps
        // separate data. The store is opened for a single process with a crypt key.
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + getClass().getSimpleName(), MMKV.SINGLE_PROCESS_MODE, "ENCRYPT_KEY_PLACEHOLDER");
    }

    /**
     * 没有保存过时返回空列表
     */
    public RowsBean getCommonEmojis() {
        // The key is missing before the first save, in which case decodeString returns null and no
        // parse is attempted.
        String json = mmkv.decodeString(KEY_COMMON_EMOJI);
        RowsBean rowsBean = json == null ? null : new Gson().fromJson(json, RowsBean.class);
        // A missing key, or JSON that parses to null, yields a new RowsBean whose data list is
        // empty. The result is never null.
        return rowsBean != null ? rowsBean : new RowsBean();
    }

    public void saveCommonEmojis(RowsBean rowsBean) {
        // Serializes the whole RowsBean and replaces any earlier value under the same key.
        mmkv.encode(KEY_COMMON_EMOJI, new Gson().toJson(rowsBean));
    }

    public static class RowsBean {
        /**
         * 一行的表情个数
         */
        public static final int maxCount = 8;

        /**
         * Starts as an empty list, so a freshly built RowsBean never returns a null list.
         */
        private List<EmojiBean> data = new ArrayList<>();

        public List<EmojiBean> getData() {
            return data;
        }

        public void setData(List<EmojiBean> data) {
            this.data = data;
        }
    }
}
