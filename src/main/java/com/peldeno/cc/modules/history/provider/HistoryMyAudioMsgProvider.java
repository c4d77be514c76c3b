/*
 * Renders the current user's voice messages in the history list as view type 501 with the
 * item_chat_my_voice layout. Convert parses the audio content, sets the duration text and wave
 * width through the shared presenter, then wires tap-to-play and the long-press menu.
 */
package com.peldeno.cc.modules.history.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;

public class HistoryMyAudioMsgProvider extends HistoryBaseMsgProvider {

  public HistoryMyAudioMsgProvider(HistoryMsgAdapter adapter, HistoryMsgAdapterListener onTagSelectedListener) {
    super(adapter, onTagSelectedListener);
  }

  @Override public int viewType() {
    return 501;
  }

  @Override public int layout() {
    return R.layout.item_chat_my_voice;
  }

  @Override public void convert(BaseViewHolder helper, MessageBean data, int position) {
    super.convert(helper, data, position);
    AudioMessageBean audioMessageBean = AudioMessageBean.parseMsgContent(data);
    baseMsgProviderPresenter.audioSetTime(helper, audioMessageBean);
    AudioWaveView awvVoice = helper.getView(R.id.awv_voice);
    baseMsgProviderPresenter.audioSetAwvWidth(awvVoice, data, audioMessageBean);
    setClickListener(helper, data, audioMessageBean);
  }

  private void setClickListener(BaseViewHolder helper, MessageBean data, AudioMessageBean audioMessageBean) {
    AudioWaveView awvVoice = helper.getView(R.id.awv_voice);
    // The listeners are installed only inside the callback given to setRawData. Taps on v_bg take
    // effect once the wave view has called it.
    awvVoice.setRawData(audioMessageBean.getDbByteArray(), () -> {
      helper.getView(R.id.v_bg).setOnClickListener(v -> {
        if (adapter.getSelectedStatus() == 1) {
          // getLayoutPosition is read at tap time, so the position passed to playback matches the
          // row's current place rather than the bind-time position.
          baseMsgProviderPresenter.audioPlayVoice(awvVoice, helper.getLayoutPosition(), audioMessageBean);
        }
      });
      helper.getView(R.id.v_bg).setOnLongClickListener(v -> {
        View vBg = helper.getView(R.id.v_bg);
        showTagPopWindow(vBg, data);
        return false;
      });
    });
  }
}
