/*
 * Binds voice messages into layout item_chat_other_voice and handles their playback. convert
 * parses the content into an AudioMessageBean and lets the presenter show the duration. It then
 * sets the unheard red dot from the withdraw status and the listened flag, and sizes the wave
 * view. Listeners on the background view are attached only once the wave view has taken the clip's
 * byte data. A tap plays the clip and records it as listened in the database, so later binds hide
 * the dot.
 */
package com.peldeno.cc.modules.history.provider;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapter;
import com.peldeno.cc.modules.history.adapter.HistoryMsgAdapterListener;

public class HistoryOtherAudioMsgProvider extends HistoryBaseMsgProvider {
    public HistoryOtherAudioMsgProvider(
            HistoryMsgAdapter adapter,
            HistoryMsgAdapterListener onTagSelectedListener) {
        super(adapter, onTagSelectedListener);
    }

    @Override
    public int viewType() {
        return 502;
    }

    @Override
    public int layout() {
        return R.layout.item_chat_other_voice;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageBean data, int position) {
        super.convert(helper, data, position);

        AudioMessageBean audioMessageBean = AudioMessageBean.parseMsgContent(data);

        //時長
        baseMsgProviderPresenter.audioSetTime(helper, audioMessageBean);


        Group gpRedDot = helper.getView(R.id.gp_red_dot);
        // Withdraw status 0 shows the red dot only for clips not yet listened to; any other
        // withdraw status always hides it.
        if (data.getWithdrawStatus() == 0) {
            if (audioMessageBean.isAlreadyListened()) {
                gpRedDot.setVisibility(View.GONE);
            } else {
                gpRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            gpRedDot.setVisibility(View.GONE);
            // Only when the display type equals this provider's own view type, 502, is playback
            // checked: if the playing path matches this clip's path, playback is stopped.
            if (data.getDisPlayType() == 502) {
                AudioManager audioManager = AudioManager.instance();
                if (audioMessageBean.getPath().equals(audioManager.getPlayPath())) {
                    audioManager.stopPlay();
                }
            }
        }
        AudioWaveView awvVoice = helper.getView(R.id.awv_voice);
        baseMsgProviderPresenter.audioSetAwvWidth(awvVoice, data, audioMessageBean);
        setClickListener(helper, data, audioMessageBean);
    }

    /**
     * Does nothing once the clip is marked listened. Otherwise it hides the dot at once, then sets
     * the flag before re-serialising. The order matters: the JSON written into msgContent and
     * saved must already carry the flag, or the next convert would parse it as unheard and show
     * the dot again.
     */
    private void saveListenStatus(BaseViewHolder helper, MessageBean data, AudioMessageBean audioMessageBean) {
        if (!audioMessageBean.isAlreadyListened()) {
            Group gpRedDot = helper.getView(R.id.gp_red_dot);
            gpRedDot.setVisibility(View.GONE);
            audioMessageBean.setAlreadyListened(true);
            data.setMsgContent(audioMessageBean.getJsonMsgContent());
            MessageDaoHelper.instance().insertOrUpdateMessage(data);
        }
    }

    private void setClickListener(BaseViewHolder helper, MessageBean data, AudioMessageBean audioMessageBean) {
        AudioWaveView awvVoice = helper.getView(R.id.awv_voice);
        // The click and long-press listeners are registered inside this callback, so they exist
        // only after setRawData has run it.
        awvVoice.setRawData(audioMessageBean.getDbByteArray(), () -> {
            helper.getView(R.id.v_bg).setOnClickListener(v -> {
                if (adapter.getSelectedStatus() == 1) {
                    // getLayoutPosition is read at tap time, so playback gets the row's current
                    // position rather than the one captured at bind.
                    baseMsgProviderPresenter.audioPlayVoice(awvVoice, helper.getLayoutPosition(), audioMessageBean);
                    saveListenStatus(helper, data, audioMessageBean);
                }
            });


            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling may still run when the finger lifts.
            helper.getView(R.id.v_bg).setOnLongClickListener(v -> {
                View vgBg = helper.getView(R.id.v_bg);
                showTagPopWindow(vgBg, data);
                return false;
            });
        });
    }

}
