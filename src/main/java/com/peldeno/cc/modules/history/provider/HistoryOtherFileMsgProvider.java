/*
 * Binds file messages into layout item_chat_other_file. After the base provider binds the common
 * parts, the content is parsed into a FileMessageBean whose name fills the title. The shared
 * presenter then sets the type icon, renders the file layout and attaches the click handling.
 */
package com.peldeno.cc.modules.history.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;

public class HistoryOtherFileMsgProvider extends HistoryBaseMsgProvider {
    public HistoryOtherFileMsgProvider(HistoryMsgAdapter adapter, HistoryMsgAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }

    @Override
    public int viewType() {
        return 301;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_other_file;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        super.convert(helper, data, position);
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data);

        helper.setText(R.id.tv_file_title, fileMessageBean.getName());

        //设置文件头像
        baseMsgProviderPresenter.fileSetFileIconType(helper, fileMessageBean);

        baseMsgProviderPresenter.renderFileLayout(helper, data, fileMessageBean);


        // The selected status is read at bind time and passed as an int, so a later change reaches
        // this row's handler only when the row is bound again.
        baseMsgProviderPresenter.fileSetClickListener(helper, data, fileMessageBean, adapter.getSelectedStatus());
    }
}
