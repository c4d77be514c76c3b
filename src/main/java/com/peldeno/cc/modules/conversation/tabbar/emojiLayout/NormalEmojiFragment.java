/*
 * Builds one emoji grid with an optional recently-used section above the full set, and persists
 * the recents through CommonEmojiMmkv. initEmojiData assembles emojiBeans and initView wraps it in
 * the multi-type adapter. Each grid tap updates and saves the recents, rebuilds the list and
 * forwards the bean to the listener. The delete button sends its own bean instead.
 */
package com.peldeno.cc.modules.conversation.tabbar.emojiLayout;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.data.mmkv.CommonEmojiMmkv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NormalEmojiFragment extends BaseSupportFragment {
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private NormalEmojiMultipleItemRvAdapter emojiAdapter;
    private EmojiItemClickListener emojiItemClickListener;

    /**
     * Rows handed to the adapter, in order: optional recent title, recents, padding placeholders,
     * all-emoji title, allData, then one row of placeholders. Each rebuild replaces this list
     * rather than editing it.
     */
    private List<EmojiBean> emojiBeans = new ArrayList<>();
    private List<EmojiBean> commonData = new ArrayList<>();
    private List<EmojiBean> allData = new ArrayList<>();

    private boolean alreadyMeasured = false;

    public void setEmojiItemClickListener(EmojiItemClickListener emojiItemClickListener) {
        this.emojiItemClickListener = emojiItemClickListener;
    }

    public NormalEmojiFragment() {
    }

    public static NormalEmojiFragment newInstance(List<EmojiBean> data, EmojiItemClickListener emojiItemClickListener) {
        NormalEmojiFragment emojiFragment = new NormalEmojiFragment();
        emojiFragment.emojiItemClickListener = emojiItemClickListener;
        emojiFragment.allData.addAll(data);
        return emojiFragment;
    }

    @Override
    protected void initData() {
        initEmojiData();
    }

    private void initEmojiData() {
        List<EmojiBean> dataPre = new ArrayList<>();
        emojiBeans = new ArrayList<>();
        commonData = CommonEmojiMmkv.instance().getCommonEmojis().getData();
        if (!commonData.isEmpty()) {
            EmojiBean emojiBean = new EmojiBean();
            emojiBean.type = 5;
            emojiBean.name = getString(R.string.chat_recently_emoji);
            dataPre.add(emojiBean);

            Iterator<EmojiBean> iterator = commonData.iterator();
            while (iterator.hasNext()) {
                EmojiBean emoji = iterator.next();
                // Nameless saved entries are removed from commonData itself, so they drop out of
                // storage the next time it is saved.
                if (StringUtils.isEmpty(emoji.name)) {
                    iterator.remove();
                } else {
                    dataPre.add(emoji);
                }
            }
            // Pads the recent section to exactly one grid row. Counted after nameless entries are
            // removed: three recents are followed by maxCount minus three type-3 cells, and since
            // the grid has maxCount columns the all-emoji title starts a new row. A negative
            // result adds nothing.
            int remainSize = CommonEmojiMmkv.RowsBean.maxCount - commonData.size();
            for (int i = 0; i < remainSize; i++) {
                EmojiBean emoji = new EmojiBean();
                emoji.type = 3;
                dataPre.add(emoji);
            }
        }
        EmojiBean emojiBean = new EmojiBean();
        emojiBean.type = 5;
        emojiBean.name = getString(R.string.chat_all_emoji);
        dataPre.add(emojiBean);

        emojiBeans.addAll(0, dataPre);
        emojiBeans.addAll(allData);

        // Appends one full row of placeholder cells after the last emoji.
        for (int i = 0; i < CommonEmojiMmkv.RowsBean.maxCount; i++) {
            EmojiBean emoji = new EmojiBean();
            emoji.type = 3;
            emojiBeans.add(emoji);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.custom_emoji_normal;
    }

    @Override
    protected void initView() {
        emojiAdapter = new NormalEmojiMultipleItemRvAdapter(emojiBeans);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), CommonEmojiMmkv.RowsBean.maxCount);
        //用于项目占据多个跨度
        emojiAdapter.setSpanSizeLookup((layoutManager, position) -> {
            int spanSize = 1;
            // Type 1 emojis and type 3 placeholders take one column; titles and any other type
            // take the whole row. The emojiBeans field is read at call time, so this follows the
            // list that a click swaps in.
            switch (emojiBeans.get(position).type) {
                case 1:
                    spanSize = 1;
                    break;
                case 2:
                    spanSize = CommonEmojiMmkv.RowsBean.maxCount;
                    break;
                case 3:
                    spanSize = 1;
                    break;
                default:
                    spanSize = CommonEmojiMmkv.RowsBean.maxCount;
                    break;
            }
            return spanSize;
        });
        emojiAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Placeholder cells also register child clicks, so this can be an empty type-3 bean.
            // setCommonData ignores it, but the list is still rebuilt and the bean still
            // forwarded.
            EmojiBean emojiBean = emojiBeans.get(position);
            setCommonData(emojiBean);
            initEmojiData();
            emojiAdapter.setNewData(emojiBeans);
            emojiItemClickListener.onItemChildClick(emojiBean);
        });
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.setAdapter(emojiAdapter);
    }


    /**
     * Keeps recents most-recent-first with no duplicate names. A re-tapped emoji moves to index 0
     * and the size stays the same. A new emoji on a full list of maxCount makes maxCount+1
     * entries, and the last, oldest one is dropped.
     */
    private void setCommonData(EmojiBean emojiBean) {
        if (emojiBean.type != 1) {
            return;
        }
        for (EmojiBean common : commonData) {
            if (common.name.equals(emojiBean.name)) {
                // Removing inside the for-each works only because the loop breaks at once.
                commonData.remove(common);
                break;
            }
        }
        commonData.add(0, emojiBean);
        if (commonData.size() == CommonEmojiMmkv.RowsBean.maxCount + 1) {
            commonData.remove(CommonEmojiMmkv.RowsBean.maxCount);
        }
        saveCommonData();
    }

    public void saveCommonData() {
        List<EmojiBean> data = new ArrayList<>();
        data.addAll(commonData);
        CommonEmojiMmkv.RowsBean commonRowBean = new CommonEmojiMmkv.RowsBean();
        commonRowBean.setData(data);
        CommonEmojiMmkv.instance().saveCommonEmojis(commonRowBean);
    }

    @OnClick({R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Built fresh on each tap as a type 2 bean with the delete icon and label; it
                // never enters the recents or the grid.
                EmojiBean emojiBean = new EmojiBean();
                emojiBean.id = R.mipmap.emoji_shangchu;
                emojiBean.name = getString(R.string.delete);
                emojiBean.type = 2;
                emojiItemClickListener.onItemChildClick(emojiBean);
                break;
        }
    }
}
