/*
 * Binds voice-message rows of view type 502. convert parses the audio payload from the message
 * content and has the shared presenter set its duration and waveform width. It shows an unread red
 * dot unless the clip was already listened to or the message has a non-zero withdraw status. Click
 * handlers are attached only once the waveform's raw-data callback runs. A tap plays the clip and
 * saves the listened flag back into the message and the database; a long press opens the tag
 * popup.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.conversation.ConversationAdapter;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;

public class OtherChatAudioProvider extends BaseChatProvider {


    public OtherChatAudioProvider(ConversationAdapter adapter, ConversationAdapterListener listener) {
        super(adapter, listener);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean item, int position) {
        super.convert(helper, item, position);
        AudioMessageBean audioMessageBean = AudioMessageBean.parseMsgContent(item);
        baseChatProviderPresenter.audioSetTime(helper, audioMessageBean);
        final Group gpRedDot = helper.getView(R.id.gp_red_dot);
        final int withdrawStatus = item.getWithdrawStatus();
        // Only withdraw status 0 lets the listened flag decide the red dot. Any other status hides
        // the dot and stops the AudioManager playback whenever the row is bound.
        if (withdrawStatus == 0) {
            if (audioMessageBean.isAlreadyListened()) {
                gpRedDot.setVisibility(View.GONE);
            } else {
                gpRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            gpRedDot.setVisibility(View.GONE);
            AudioManager.instance().stopPlay();
        }
        final AudioWaveView audioWaveView = helper.getView(R.id.awv_voice);
        baseChatProviderPresenter.audioSetAwvWidth(audioWaveView, item, audioMessageBean);
        setClickListener(helper, item, audioMessageBean);
    }

    /**
     * Guarded by the listened flag, so only the first tap on a clip hides the dot and writes to
     * the database; later taps return at once. The flag is folded back into the message's content
     * string before insertOrUpdateMessage stores the message.
     */
    private void saveListenStatus(BaseViewHolder holder, MessageBean messageBean,AudioMessageBean audioMessageBean){
        if(audioMessageBean.isAlreadyListened()){
            return;
        }
        holder.getView(R.id.gp_red_dot).setVisibility(View.GONE);

        audioMessageBean.setAlreadyListened(true);
        messageBean.setMsgContent(audioMessageBean.getJsonMsgContent());
        MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
    }

    private void setClickListener(BaseViewHolder helper, final MessageBean item, final AudioMessageBean audioMessageBean) {
        final AudioWaveView audioWaveView = helper.getView(R.id.awv_voice);
        // The listeners are set inside the callback passed to setRawData, so v_bg reacts to taps
        // and long presses only after that callback has run.
        audioWaveView.setRawData(audioMessageBean.getDbByteArray(), () -> {
                    helper.getView(R.id.v_bg).setOnClickListener(v -> {
                        baseChatProviderPresenter.audioPlayVoice(audioWaveView,audioMessageBean);
                        saveListenStatus(helper,item,audioMessageBean);
                    });

                    helper.getView(R.id.v_bg).setOnLongClickListener(v -> {
                        showTagPopWindow(helper.getView(R.id.v_bg), item);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    });
                }
        );
    }


    @Override
    public int layout() {
        return R.layout.item_chat_other_voice;
    }


    @Override
    public int viewType() {
        return 502;
    }
}
