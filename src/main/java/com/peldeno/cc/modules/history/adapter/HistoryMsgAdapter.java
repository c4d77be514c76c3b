/*
 * Backs the message-history RecyclerView by routing each MessageBean, by its display type, to one
 * of eleven item providers, each built with this adapter and the same listener. The adapter also
 * holds state the providers share: selectedStatus, the page mode they read when binding and
 * handling taps, and multiSelectedArray, the messages ticked in multi-select mode. Any call to
 * setSelectedStatus resets every ticked message and empties that list. Single-message inserts drop
 * messages already present, while bulk inserts do not check.
 */
package com.peldeno.cc.modules.history.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.history.provider.HistoryMyAudioMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryMyFileMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryMyImageMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryMyLocationMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryMyTextMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryOtherAudioMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryOtherFileMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryOtherImageMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryOtherLocationMsgProvider;
import com.peldeno.cc.modules.history.provider.HistoryOtherTextMsgProvider;
import com.peldeno.cc.modules.history.provider.HistorySpecialTransferProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HistoryMsgAdapter extends MultipleItemRvAdapter<MessageBean, BaseViewHolder> {
    private HistoryMsgAdapterListener onTagSelectedListener;
    /**
     * Read once in the constructor; if the RecyclerView has not been measured yet this holds 0,
     * and nothing in this class updates it later.
     */
    public int recycleViewHeight;

    public HistoryMsgAdapter(List<MessageBean> data, Context activity,
                             RecyclerView recyclerView,
                             HistoryMsgAdapterListener onTagSelectedListener) {
        super(data);
        this.onTagSelectedListener = onTagSelectedListener;
        //取recyclerView的高度
        recycleViewHeight = recyclerView.getMeasuredHeight();
        // Runs the library's provider setup, which calls registerItemProvider; it must come after
        // the listener assignment above, or every provider would be built with a null listener.
        finishInitialize();
    }

    @Override
    protected int getViewType(MessageBean bean) {
        // The display type is the key that picks a provider, so it must equal the viewType of one
        // registered provider.
        return bean.getDisPlayType();
    }

    //注册各类消息的 item provider
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new HistoryMyTextMsgProvider(this, onTagSelectedListener));//右侧文本消息
        mProviderDelegate.registerProvider(new HistoryOtherTextMsgProvider(this, onTagSelectedListener));//左侧文本消息
        mProviderDelegate.registerProvider(new HistoryMyImageMsgProvider(this, onTagSelectedListener));//右侧图片消息
        mProviderDelegate.registerProvider(new HistoryOtherImageMsgProvider(this, onTagSelectedListener));//左侧图片消息
        mProviderDelegate.registerProvider(new HistoryMyAudioMsgProvider(this, onTagSelectedListener));//右侧语音消息
        mProviderDelegate.registerProvider(new HistoryOtherAudioMsgProvider(this, onTagSelectedListener));//左侧语音消息
        mProviderDelegate.registerProvider(new HistoryMyLocationMsgProvider(this, onTagSelectedListener));//右侧位置消息
        mProviderDelegate.registerProvider(new HistoryOtherLocationMsgProvider(this, onTagSelectedListener));//左侧位置消息
        mProviderDelegate.registerProvider(new HistoryMyFileMsgProvider(this, onTagSelectedListener));//右侧文件消息
        mProviderDelegate.registerProvider(new HistoryOtherFileMsgProvider(this, onTagSelectedListener));//左侧文件消息
        mProviderDelegate.registerProvider(new HistorySpecialTransferProvider(this, onTagSelectedListener));//转发的消息
    }

    /**
     * Page mode: 1 is normal browsing, in which providers hide the select icons and ignore row
     * taps; any other value shows the icons and enables multi-select.
     */
    public int selectedStatus = 1;

    public int getSelectedStatus() {
        return selectedStatus;
    }

    /**
     * Whatever the new mode, each collected message still in the data is set back to 3 (unticked)
     * and the list is cleared, so the next multi-select starts empty; only bean state changes
     * here, and rows are not redrawn.
     */
    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
        int size = multiSelectedArray.size();
        //返回正常，将多选过的全部重置状态
        for (int i = 0; i < size; i++) {
            // Uses MessageBean equality; a collected message no longer in the data gives -1 and is
            // skipped.
            int index = getData().indexOf(multiSelectedArray.get(i));
            if (index >= 0) {
                getData().get(index).setSelectedStatus(3);
            }
        }
        multiSelectedArray.clear();
    }

    /**
     * 多选时选中的消息
     */
    public ArrayList<MessageBean> multiSelectedArray = new ArrayList<>();

    @Override
    public void addData(MessageBean data) {
        // A repeat, judged by MessageBean equality, is logged with its session key and dropped, so
        // no row is inserted.
        if (mData.contains(data)) {
            LogUtils.e("发现数据重复!!已忽略" + data.getSessionKeyId());
            return;
        }
        super.addData(data);
    }

    @Override
    public void addData(int position, MessageBean data) {
        if (mData.contains(data)) {
            LogUtils.e("发现数据重复!!已忽略" + data.getSessionKeyId());
            return;
        }
        super.addData(position, data);
    }

    @Override
    public void addData(int position, Collection<? extends MessageBean> newData) {
        // Bulk inserts go straight to the base adapter with no duplicate check.
        super.addData(position, newData);
    }
}
