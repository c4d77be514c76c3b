/*
 * Binds chat rows of view type 201 to the item_chat_my_replyt layout. convert leaves the inflated
 * row unchanged, and taps and long presses only show a short toast.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;

public class MyChatReplyProvider extends BaseChatProvider {


    @Override
    public void onClick(BaseViewHolder helper, MessageBean data, int position) {
        Toast.makeText(mContext, "click", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, MessageBean data, int position) {
        Toast.makeText(mContext, "longClick", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so Android does not also fire a click for it.
        return true;
    }


    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {

    }

    @Override
    public int layout() {
        return R.layout.item_chat_my_replyt;
    }

    @Override
    public int viewType() {
        return 201;
    }
}
