/*
 * Binds the user's own file-message rows, display type 302. After the base binding, it shows the
 * file name and an icon chosen by the presenter. It then sets up either the download or the upload
 * layout and click handling, depending on the parsed load type. A long press on the row opens the
 * tag pop-up anchored on v_content_bg.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;

public class MyChatFileProvider extends BaseChatProvider {



    public MyChatFileProvider(ConversationAdapter adapter, ConversationAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);

    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);

        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(item);
        helper.setText(R.id.tv_file_name, fileMessageBean.getName());
        baseChatProviderPresenter.fileSetFileIconType(helper,fileMessageBean);

        // Load type 0 takes the download path and any other value takes the upload path, so an own
        // file can be shown either way.
        if (fileMessageBean.getLoadType() == 0) {
        	baseChatProviderPresenter.fileInitDownloadLayout(helper,item,fileMessageBean);
        	baseChatProviderPresenter.fileSetOtherOnDownloadClickListener(helper, item, fileMessageBean);
        } else {
        	baseChatProviderPresenter.fileInitUploadLayout(helper,item,fileMessageBean);
        	baseChatProviderPresenter.fileSetMyUploadClickListener(helper, item, fileMessageBean);
        }

    }


    @Override
    public boolean onLongClick(BaseViewHolder helper, MessageBean item, int position) {
        View vBg = helper.getView(R.id.v_content_bg);
         showTagPopWindow(vBg, item);
        // Returning true marks the long press as handled.
        return true;
    }

    @Override
    public int viewType() {
        return 302;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_my_file;
    }
}
