/*
 * Renders the current user's file messages in the history list as view type 302 with the
 * item_chat_my_file layout. Convert sets the name, icon, progress and status through the shared
 * presenter, then attaches click handlers.
 */
package com.peldeno.cc.modules.history.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;

public class HistoryMyFileMsgProvider extends HistoryBaseMsgProvider {

  public HistoryMyFileMsgProvider(HistoryMsgAdapter adapter, HistoryMsgAdapterListener onTagSelectedListener) {
    super(adapter, onTagSelectedListener);
  }

  @Override public int viewType() {
    return 302;
  }

  @Override public int layout() {
    return R.layout.item_chat_my_file;
  }

  @Override public void convert(BaseViewHolder helper, MessageBean data, int position) {
    super.convert(helper, data, position);
    FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(data);
    helper.setText(R.id.tv_file_name, fileMessageBean.getName());
    baseMsgProviderPresenter.fileSetFileIconType(helper, fileMessageBean);
    baseMsgProviderPresenter.renderFileLayout(helper, data, fileMessageBean);
    //设置点击事件
    baseMsgProviderPresenter.fileSetClickListener(helper, data, fileMessageBean, adapter.getSelectedStatus());
  }

  /**
   * Returns true to consume the long press, showing the tag menu anchored on the content
   * background.
   */
  @Override public boolean onLongClick(BaseViewHolder helper, MessageBean data, int position) {
    View vContentBg = helper.getView(R.id.v_content_bg);
    showTagPopWindow(vContentBg, data);
    return true;
  }
}
