/*
 * Implements a hold-to-talk voice recorder panel. Pressing the mic starts recording, dragging onto
 * the playback or delete target while holding changes what releasing does, and releasing anywhere
 * else sends the clip. Touches are handled at the layout level: a presenter does the hit tests and
 * animations, and a shared AudioManager does the recording and playback. AudioManager reports
 * progress through the Handler built here, which is installed with setUiHandler before each start.
 * Two flags tie a gesture together: one marks that the press began on the mic, the other that the
 * shrink animation ran and must be reversed on release.
 */
package com.peldeno.cc.modules.conversation.tabbar.recordLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.cy.androidview.shapeview.FrameLayoutShape;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.common.views.audioRecord.lineAudioWaveView.LineWaveVoiceView;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.miniapp.utils.AntiShakeUtils;

public class RecordLayout extends LinearLayout implements View.OnClickListener {
    protected final String TAG = "RecordLayout";

    /**
     * Delay in milliseconds before a requested playback starts and before a send is handed to the
     * listener; while a send waits, readyToRecord stays false.
     */
    protected final int delayTime = 500;

    //view
    protected ImageView       ivRecord;
    protected ImageView ivPlayback;
    protected ImageView       ivDelete;
    protected FrameLayoutShape    flsPlayback;
    protected FrameLayoutShape    flsRecord;
    protected FrameLayoutShape    flsDelete;
    protected AudioWaveView       awvVoice;
    protected TextView        tvPressToTalk;
    protected LineWaveVoiceView lwvwRemainTime;
    protected TextView tvPlayTime;
    protected View     icRecord;
    protected View      icRecordPlay;
    protected LinearLayout llAwvVoice;
    protected Button bsSend;
    protected Button bsCancel;

    // playback
    protected LinearLayout llPlayBack;
    // tool params
    protected  boolean                   didHaveRecordAnimation = false;
    /**
     * True from a mic press until release or until the 60-second auto-finish; move feedback and
     * the send on release happen only while it is set.
     */
    protected  boolean                   didTouchOnRecordView   = false;
    protected  RecordLayoutPresenter     recordLayoutPresenter;
    protected  RecordLayoutCallback.OnSelectedListener onSelectedListener;
    /**
     * Created in the constructor on the constructing thread's looper and handed to AudioManager,
     * which posts the messages decoded in initHandler.
     */
    protected Handler             handler;


    protected  AudioManager  audioManager;

    /**
     * Cleared by onSendRecord and set again only when its delayed callback runs, so a mic press
     * within that 500 ms window does not start a new recording.
     */
    private boolean readyToRecord = true;

    public RecordLayout(Context context) {
        this(context, null);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

     public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        recordLayoutPresenter = new RecordLayoutPresenter();
        audioManager = AudioManager.instance();
        initHandler();
    }

    protected int getDefaultBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.chatInputBottomBg);
    }

     protected int getDefaultTitleColor() {
        return ContextCompat.getColor(getContext(), R.color.colorWeakText898E99);
    }

     protected int getTryListenTitleColor() {
        return ContextCompat.getColor(getContext(), R.color.cc_green2);
    }

     protected int getCancelTitleColor() {
        return ContextCompat.getColor(getContext(), R.color.m_grade_text);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // recording progress
                    case 646332:
                        // obj carries the elapsed whole seconds, which handleRecordTime uses for
                        // the counter display and the 60-second limit.
                        int recordTime = (int) msg.obj;
                        Log.i(TAG, "正在录音:第" + recordTime + "秒");
                        handleRecordTime(recordTime);
                        break;
                    // playing progress
                    case 31541944:
                        int playTime = (int) msg.obj;
                        // An arg1 of -1 only adds a log line; the progress itself comes from arg2,
                        // whose int is widened to float for the wave view.
                        if (msg.arg1 == -1) {
                            Log.i(TAG, "正在播音:第" + playTime + "秒");
                        }
                        float percentage = msg.arg2;
                        awvVoice.setProgress(percentage);
                        break;
                    // playing stopped
                    case 9125239:
                        handlePlayStop();
                        break;
                    // recording stopped
                    case 88945121:
                        lwvwRemainTime.stopRecord();
                        break;
                }
            }
        };
    }


    public void setOnSelectedListener(RecordLayoutCallback.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_record_layout, this, true);
        ivRecord = (ImageView) view.findViewById(R.id.iv_record);
        ivPlayback = (ImageView) view.findViewById(R.id.iv_playback);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        flsPlayback = view.findViewById(R.id.fls_playback);
        flsRecord = view.findViewById(R.id.fls_record);
        flsDelete = view.findViewById(R.id.fls_delete);
        awvVoice = view.findViewById(R.id.awv_voice);
        tvPressToTalk = view.findViewById(R.id.tv_press_to_talk);
        lwvwRemainTime = view.findViewById(R.id.lwvw_remain_time);
        tvPlayTime = view.findViewById(R.id.tv_play_time);
        icRecord = view.findViewById(R.id.ic_record);
        icRecordPlay = view.findViewById(R.id.ic_record_play);
        llAwvVoice = view.findViewById(R.id.ll_awv_voice);
        bsCancel=view.findViewById(R.id.bs_cancel);
        bsCancel.setOnClickListener(this);
        bsSend=view.findViewById(R.id.bs_send);
        bsSend.setOnClickListener(this);
        // This lookup searches this layout for the same id as llAwvVoice, so llPlayBack and
        // llAwvVoice refer to one view, and tapping it starts playback.
        llPlayBack=findViewById(R.id.ll_awv_voice);
        llPlayBack.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // While the finger moves, the parent is told not to intercept, so a drag from the mic
            // toward the playback or delete target stays with this layout instead of being taken
            // by a scrolling container.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A release that lands on none of the delete, playback or mic targets stops any
            // playback in progress; releases on those targets leave playback to their own
            // handling.
            if (!recordLayoutPresenter.isTouchedOnView(ivDelete, ev) && !recordLayoutPresenter.isTouchedOnView(flsDelete, ev)) {
                if (!recordLayoutPresenter.isTouchedOnView(ivPlayback, ev) && !recordLayoutPresenter.isTouchedOnView(flsPlayback, ev) && !recordLayoutPresenter.isTouchedOnView(ivRecord, ev)) {
                    if (audioManager.isPlaying()) {
                        audioManager.stopPlay();
                    }
                }
            }
        }
        // The event then continues through normal dispatch, so children and onTouchEvent still
        // receive it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only when the press lands on the mic and no delayed send is
                // still pending.
                if (recordLayoutPresenter.isTouchedOnView(ivRecord, event) && readyToRecord) {
                    recording(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMoveEven(event);
                break;
            case MotionEvent.ACTION_UP:
                onUpEven(event);
                break;
        }
        // Returning true for every action, including a DOWN that starts nothing, keeps this layout
        // as the gesture's target, so it receives the MOVE and UP events that follow.
        return true;
    }

    protected void recording(MotionEvent event) {
        startRecordAnim(event);
        resumeRecord();
        // Marks the gesture as a mic press, so later moves update the targets and a plain release
        // sends the clip.
        didTouchOnRecordView = true;
        flsRecord.getShapeBackground().getGradientDrawable().setColor(getContext().getResources().getColor(R.color.cc_blue2));
        ivRecord.setImageResource(R.mipmap.conversation_record_mic_open);
        flsPlayback.setVisibility(View.VISIBLE);
        flsDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by isInvalidClick are dropped before any state changes.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        switch (v.getId()){
            case R.id.bs_cancel:
                icRecordPlay.setVisibility(GONE);
                icRecord.setVisibility(VISIBLE);
                //删除录制文件
                if (audioManager.isPlaying() && audioManager.getPlayPath().equals(audioManager.getRecordPath())) {
                    audioManager.stopPlay();
                }
                // Cancel discards the clip, and nothing reaches the listener.
                FileUtils.delete(audioManager.getRecordPath());
                break;
            case R.id.bs_send:
                // The panel switches back at once, while the send itself runs 500 ms later in
                // onSendRecord.
                onSendRecord();
                icRecordPlay.setVisibility(GONE);
                icRecord.setVisibility(VISIBLE);
                break;
            case R.id.ll_awv_voice:
                // Stopping first makes a tap restart the clip instead of being skipped by
                // playback's isPlaying check.
                AudioManager.instance().stopPlay() ;
                playback();
                break;
            default:break;
        }
    }

    private void playback() {
        // The duration label and the wave width both derive from the recording length, so a longer
        // clip draws a wider wave.
        tvPlayTime.setText(String.valueOf(audioManager.getRecordTime()).concat("″"));
        awvVoice.setAwvWidth((int) audioManager.getRecordTime());
        llAwvVoice.setVisibility(VISIBLE);
        // The handler is attached before starting so that progress and stop messages reach it; if
        // something is already playing, nothing new starts.
        if (!audioManager.isPlaying()) {
            audioManager.setUiHandler(handler);
            audioManager.startPlay();
        }
    }

    private void onUpEven(MotionEvent event) {
        // Resetting first stops the recorder, so the file is complete before it is deleted, played
        // or sent below.
        resetRecordState();
        // Without a listener, a release only resets: the clip is kept and none of the three
        // outcomes below happens.
        if (onSelectedListener != null) {
            if (recordLayoutPresenter.isTouchedOnView(ivDelete, event) || recordLayoutPresenter.isTouchedOnView(flsDelete, event)) {
                FileUtils.delete(audioManager.getRecordPath());
            } else if (recordLayoutPresenter.isTouchedOnView(flsPlayback, event) || recordLayoutPresenter.isTouchedOnView(ivPlayback, event)) {
                icRecord.setVisibility(GONE);
                icRecordPlay.setVisibility(VISIBLE);
                // INVISIBLE keeps the wave's space in the layout until playback, 500 ms later,
                // makes it visible.
                llAwvVoice.setVisibility(INVISIBLE);
                awvVoice.postDelayed(this::playback, delayTime);
            } else if (didTouchOnRecordView) {
                onSendRecord();
            }
        }
        // Cleared on every release so the next gesture starts fresh.
        didTouchOnRecordView = false;
    }

    private void onSendRecord() {
        if (onSelectedListener != null) {
            readyToRecord = false;
            bsSend.postDelayed(() -> {
                audioManager.stopPlay();
                // The length is cast to int before the check, so a clip whose length truncates to
                // 0 is dropped, and the listener receives that same truncated value. readyToRecord
                // is restored whether or not the clip was sent.
                if ((int)audioManager.getRecordTime() >= 1) {
                    onSelectedListener.onSendRecord(audioManager.getRecordPath(), (int)audioManager.getRecordTime());
                }
                readyToRecord = true;
            }, delayTime);

        }
    }

    protected void resetRecordState() {
        // The 0.9 to 1.0 scale-back runs only if the press shrank the mic, which keeps the two
        // animations paired.
        if (didHaveRecordAnimation) {
            didHaveRecordAnimation = false;
            recordLayoutPresenter.recordAnim(0.9f, 1.0f, this::setIvRecordScale);
        }
        audioManager.stopRecord();
        lwvwRemainTime.stopRecord();
        tvPressToTalk.setVisibility(View.VISIBLE);
        lwvwRemainTime.setVisibility(View.INVISIBLE);
        tvPressToTalk.setTextColor(getDefaultTitleColor());
        tvPressToTalk.setText(CCApplication.getContext().getString(R.string.chat_long_press_button_record));
        flsRecord.getShapeBackground().getGradientDrawable().setColor(getDefaultBackgroundColor());
        ivRecord.setImageResource(R.mipmap.conversation_record_mic_close);
        flsPlayback.getShapeBackground().getGradientDrawable().setColor(getDefaultBackgroundColor());
        ivPlayback.setImageResource(R.mipmap.conversation_record_play);
        flsDelete.getShapeBackground().getGradientDrawable().setColor(getDefaultBackgroundColor());
        ivDelete.setImageResource(R.mipmap.conversation_record_delete);
        // GONE removes both targets from the layout until the next press shows them again in
        // recording.
        flsPlayback.setVisibility(View.GONE);
        flsDelete.setVisibility(View.GONE);
    }

    private void onMoveEven(MotionEvent event) {
        // Moves matter only during a mic press, and they pick one of three states depending on
        // which target the finger is over.
        if (didTouchOnRecordView) {
            if (recordLayoutPresenter.isTouchedOnView(ivPlayback, event) || recordLayoutPresenter.isTouchedOnView(flsPlayback,event)) {
                // Over playback: the hint says releasing will listen, playback is highlighted and
                // the mic is dimmed.
                lwvwRemainTime.setVisibility(View.INVISIBLE);
                tvPressToTalk.setVisibility(View.VISIBLE);
                tvPressToTalk.setText(CCApplication.getContext().getString(R.string.chat_record_hint_unpress_listen));
                tvPressToTalk.setTextColor(getTryListenTitleColor());
                flsPlayback.getShapeBackground().getGradientDrawable().setColor(getContext().getResources().getColor(R.color.cc_green2));
                ivPlayback.setImageResource(R.mipmap.conversation_record_playing);
                flsRecord.getShapeBackground().getGradientDrawable().setColor(getContext().getResources().getColor(R.color.colorBackgroundF2));
                ivRecord.setImageResource(R.mipmap.conversation_record_open);
            } else if (recordLayoutPresenter.isTouchedOnView(ivDelete, event) || recordLayoutPresenter.isTouchedOnView(flsDelete, event)) {
                // Over delete: the same pattern applies, with the cancel hint and delete
                // highlighted.
                lwvwRemainTime.setVisibility(View.INVISIBLE);
                tvPressToTalk.setVisibility(View.VISIBLE);
                tvPressToTalk.setText(CCApplication.getContext().getString(R.string.chat_record_hint_unpress_cancel));
                tvPressToTalk.setTextColor(getCancelTitleColor());
                flsDelete.getShapeBackground().getGradientDrawable().setColor(getContext().getResources().getColor(R.color.colorReminder));
                ivDelete.setImageResource(R.mipmap.conversation_record_deleting);
                flsRecord.getShapeBackground().getGradientDrawable().setColor(getContext().getResources().getColor(R.color.colorBackgroundF2));
                ivRecord.setImageResource(R.mipmap.conversation_record_open);
            } else {
                // Anywhere else restores the recording look: the counter is visible, both targets
                // are back to default and the mic is highlighted.
                lwvwRemainTime.setVisibility(View.VISIBLE);
                tvPressToTalk.setVisibility(View.INVISIBLE);
                tvPressToTalk.setTextColor(getDefaultTitleColor());
                flsDelete.getShapeBackground().getGradientDrawable().setColor(getDefaultBackgroundColor());
                ivDelete.setImageResource(R.mipmap.conversation_record_delete);
                flsPlayback.getShapeBackground().getGradientDrawable().setColor(getDefaultBackgroundColor());
                ivPlayback.setImageResource(R.mipmap.conversation_record_play);
                flsRecord.getShapeBackground().getGradientDrawable().setColor(getContext().getResources().getColor(R.color.cc_blue2));
                ivRecord.setImageResource(R.mipmap.conversation_record_mic_open);
            }
        }
    }

    protected void startRecordAnim(MotionEvent event) {
        // The flag guard makes the shrink and the target slide run once per press, even if this is
        // called again before release.
        if (!didHaveRecordAnimation && recordLayoutPresenter.isTouchedOnView(ivRecord, event)) {
            tvPressToTalk.setVisibility(View.INVISIBLE);
            lwvwRemainTime.setVisibility(View.VISIBLE);
            didHaveRecordAnimation = true;
            recordLayoutPresenter.recordAnim(1.0f, 0.9f, this::setIvRecordScale);
            lwvwRemainTime.startRecord();
            tvPressToTalk.setVisibility(View.INVISIBLE);
            lwvwRemainTime.setVisibility(View.VISIBLE);
            startPlayBackAndDeleteAnim();
        }
    }

     protected  void resumeRecord() {

        // Recording begins only inside the permission callback, and the handler is attached first
        // so the first timer message is delivered here.
        recordLayoutPresenter.checkRecordPermission(() -> {
            audioManager.setUiHandler(handler);
            audioManager.startRecord();
        });
    }

    private void startPlayBackAndDeleteAnim() {
        recordLayoutPresenter.playbackAnim((ValueAnimator animation) -> {
            float animationValue = (float) animation.getAnimatedValue();
            ivPlayback.setTranslationX(animationValue);
            // Opacity falls linearly with the value: 0 is opaque, 25 gives 0.5 and 50 is
            // transparent. Playback moves by the value and delete by its negation, so the two
            // slide in opposite directions.
            ivPlayback.setAlpha(1.0f - animationValue / 50.0f);
            flsPlayback.setTranslationX(animationValue);
            flsPlayback.setAlpha(1.0f - animationValue / 50.0f);
            ivDelete.setTranslationX(-animationValue);
            ivDelete.setAlpha(1.0f - animationValue / 50.0f);
            flsDelete.setTranslationX(-animationValue);
            flsDelete.setAlpha(1.0f - animationValue / 50.0f);
        });
    }

    protected void setIvRecordScale(ValueAnimator va) {
        // Using the same factor on both axes keeps the mic's proportions.
        float value = (float) va.getAnimatedValue();
        ivRecord.setScaleX(value);
        ivRecord.setScaleY(value);
    }

    private void handlePlayStop() {
        awvVoice.setProgress(0f);
        // Detaching the handler means no further AudioManager messages arrive until playback or
        // recording attaches it again.
        audioManager.setUiHandler(null);
    }

    private void handleRecordTime(int recordTime) {
        // Up to 50 seconds the counter uses the normal color; from 51 seconds it uses the
        // alternate color.
        if (recordTime > 50) {
            lwvwRemainTime.setText(recordLayoutPresenter.formatSeconds(recordTime), Color.parseColor("#FF4C4C"));
            // At exactly 60 the recording is ended and sent as if released, and clearing the press
            // flag keeps the later real release from sending a second time. The counter then shows
            // 60 in the normal color.
            if (recordTime == 60) {
                resetRecordState();
                onSendRecord();
                didTouchOnRecordView = false;
                lwvwRemainTime.setText(recordLayoutPresenter.formatSeconds(recordTime), Color.parseColor("#2D6BE5"));
            }
        } else {
            lwvwRemainTime.setText(recordLayoutPresenter.formatSeconds(recordTime), Color.parseColor("#2D6BE5"));
        }
    }

    /**
     * Stops a clip that is playing and does nothing when idle.
     */
    public void stopPlayRecord(){
        if (audioManager.isPlaying()) {
            Log.d("TAG", "stopPlayRecord: ");
            audioManager.stopPlay();
        }
    }
}
