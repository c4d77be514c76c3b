/*
 * Binds file-message rows of view type 301. After the base binding, the file payload is parsed
 * from the message content. The file name is then set, followed by the type icon, the download
 * layout and the download click handler from the shared presenter, in that order.
 */
package com.peldeno.cc.modules.conversation.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;

public class OtherChatFileProvider extends BaseChatProvider {

    public OtherChatFileProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        // Parsed again on every bind, because recycled view holders are rebound to different
        // messages.
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(item);
        helper.setText(R.id.tv_file_name, fileMessageBean.getName());
        baseChatProviderPresenter.fileSetFileIconType(helper, fileMessageBean);
        baseChatProviderPresenter.fileInitDownloadLayout(helper, item, fileMessageBean);
        baseChatProviderPresenter.fileSetOtherOnDownloadClickListener(helper, item, fileMessageBean);
    }

    @Override
    public int layout() {
        return R.layout.item_chat_other_file;
    }


    @Override
    public int viewType() {
        return 301;
    }
}
