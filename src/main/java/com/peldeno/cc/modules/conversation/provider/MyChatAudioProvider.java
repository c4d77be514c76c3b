/*
 * Binds the user's own voice-message rows, display type 501. After the base binding, it parses the
 * audio content, lets the presenter set the duration text and the waveform width, then hands the
 * waveform its raw data. The tap handler (playback through the presenter) and the long-press
 * handler (tag pop-up) on v_bg are attached only inside the callback given to setRawData.
 * BaseChatProvider.onClick excludes display types 501 and 502 from multi-select.
 */
package com.peldeno.cc.modules.conversation.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;

public class MyChatAudioProvider extends BaseChatProvider {
    public MyChatAudioProvider(ConversationAdapter adapter, ConversationAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }
	@Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
		super.convert(helper, item, position);


		// Parsed again on each bind, and the same parsed bean feeds the duration, the width and
		// playback.
		AudioMessageBean audioMessageBean = AudioMessageBean.parseMsgContent(item);
		//设置音频时间
        baseChatProviderPresenter.audioSetTime(helper,audioMessageBean);
        AudioWaveView awvVoice = helper.getView(R.id.awv_voice);
        //设置音频宽度
        baseChatProviderPresenter.audioSetAwvWidth(awvVoice,item,audioMessageBean);
        setClickListener(helper, item, audioMessageBean);
    }

    private void setClickListener(BaseViewHolder helper, MessageBean item, AudioMessageBean audioMessageBean) {
        AudioWaveView awvVoice = helper.getView(R.id.awv_voice);
        awvVoice.setRawData(audioMessageBean.getDbByteArray(), () -> {
            helper.getView(R.id.v_bg).setOnClickListener(v -> baseChatProviderPresenter.audioPlayVoice(awvVoice, audioMessageBean));

            helper.getView(R.id.v_bg).setOnLongClickListener(v -> {
                showTagPopWindow(helper.getView(R.id.v_bg), item);
                return false;
            });
        });
    }


    @Override
    public int viewType() {
        return 501;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_my_voice;
    }


}
