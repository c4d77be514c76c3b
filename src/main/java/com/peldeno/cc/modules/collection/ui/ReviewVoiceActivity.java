/*
 * Plays back one collected voice message. initData parses the clip's length and path from the
 * bean's JSON content and builds an AudioMessageBean. initView then sizes the wave view from the
 * length and wires up playback, so it relies on initData having run first. Playback goes through
 * the AudioManager singleton: tapping the background toggles play and stop, and a Handler moves
 * the wave view's progress. Closing, pausing and destroying the screen each stop playback so the
 * audio does not outlive the screen.
 */
package com.peldeno.cc.modules.collection.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.common.utils.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewVoiceActivity extends BaseMvpActivity<CollectionPresenter> {
    public static final String MESSAGE_CONTENT = "Message_Content";
    public static final String EDIT_STATUS = "Edit_Status";
    @BindView(R.id.awv_voice)
    AudioWaveView awvVoice;
    @BindView(R.id.tv_item_text_time)
    TextView tvItemTextTime;
    @BindView(R.id.civ_menu)
    ImageView civMenu;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rcl_bg)
    RCRelativeLayout rclBackground;
    CollectionBean collectionBean;
    private static LengthFilter lengthFilter = new LengthFilter(10);
    /**
     * voiceLen is in seconds, taken from vTime. It stays 0 and voiceFilePath stays empty if the
     * JSON cannot supply them.
     */
    int voiceLen = 0;
    String voiceFilePath = "";
    AudioMessageBean audioMessageBean;
    private int editStatus = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_review_voice;
    }

    @Override
    protected void initView() {
        // Long.parseLong throws NumberFormatException unless the collection time is a plain
        // decimal number.
        String string = getString(R.string.collection_review_come_from_text_head).concat(lengthFilter.filter(presenter.getUserName(collectionBean.getSenderId()))).concat(" ").concat(DateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), false));
        tvItemTextTime.setText(string);
        // The width is set before the click wiring, and both read voiceLen and audioMessageBean,
        // which initData has already filled.
        setAwvWidth(awvVoice);
        setClickListener(awvVoice,audioMessageBean);
        if (editStatus == 2) {
            civMenu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        collectionBean = getIntent().getParcelableExtra(MESSAGE_CONTENT);
        editStatus = getIntent().getIntExtra(EDIT_STATUS, 0);
        try {
            // The content must be a JSON object with an integer vTime and a string vPath. A
            // missing or mistyped key jumps to the catch block.
            JSONObject json = new JSONObject(collectionBean.getContent());
            voiceLen = json.getInt("vTime");
            voiceFilePath = json.getString("vPath");
            // The length is shown in seconds with the double prime sign; 12 seconds shows as 12″.
            tvTime.setText(String.valueOf(voiceLen).concat("\u2033"));
        } catch (JSONException e) {
            // Fields read before the failing key keep their values. For example, a valid vTime
            // with no vPath leaves voiceLen set while the label still shows 0″.
            tvTime.setText("0".concat("\u2033"));
            LogUtils.e(e);
        }
        // Built even after a parse failure, in which case it uses the empty path and a length of
        // 0.
        audioMessageBean = AudioMessageBean.createMessageBean(voiceFilePath, voiceLen, 1, 1);
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @OnClick({R.id.civ_cancel_edit_activity, R.id.civ_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_cancel_edit_activity:
                // Playback is stopped before finishing so the clip does not keep playing after the
                // screen closes.
                AudioManager.instance().stopPlay();
                finish();
                break;
            case R.id.civ_menu:
                presenter.showCollectionMenuDialog2(collectionBean,this);
                break;
        }
    }


    /**
     * 基础宽度nav，每秒宽度
     *
     * @param awvVoice
     */
    private void setAwvWidth(AudioWaveView awvVoice) {
        // The example values below assume 3 pixels per dp. A 1080 px screen minus 120 dp (360 px)
        // leaves 720 px, and 76 dp gives a minimum of 228 px. Integer division gives (720 − 228) /
        // 60 = 8 px per second, so a 10 s clip is 80 + 228 = 308 px wide and a 60 s clip is 708 px
        // wide.
        int screenWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(50 + 70);//屏幕宽度-nav宽度
        int minWidth = ConvertUtils.dp2px(76);
        // Math.abs keeps the per-second step positive when the remaining width is smaller than the
        // minimum. Dividing before multiplying drops the remainder once, not once per second.
        int voiceWidth = Math.abs(screenWidth - minWidth) / 60 * voiceLen;
        voiceWidth += minWidth;
        // The cast requires the wave view's parent to be a ConstraintLayout. Any other parent
        // gives a ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) awvVoice.getLayoutParams();
        layoutParams.width = voiceWidth;
        awvVoice.setLayoutParams(layoutParams);
        awvVoice.setVisibility(View.VISIBLE);

    }


    /**
     * 语音 点击事件
     *
     * @param awvVoice         录制动画控件
     * @param audioMessageBean 数据bean
     */
    private void setClickListener(AudioWaveView awvVoice, AudioMessageBean audioMessageBean) {
        // The tap listener is attached only in the callback passed to setRawData, so tapping the
        // background does nothing until that callback has run.
        awvVoice.setRawData(audioMessageBean.getDbByteArray(), () -> {
            rclBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while audio is playing only stops it. A tap while idle installs a
                    // fresh progress handler and then starts the clip.
                    if (AudioManager.instance().isPlaying()) {
                        AudioManager.instance().stopPlay();
                    } else {
                        AudioManager.instance().setUiHandler(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    // For message code 31541944, arg2 is passed to the wave view
                                    // as its progress. Code 10086 resets the progress to 0, and
                                    // other codes are ignored.
                                    case 31541944:
                                        float process = msg.arg2;
                                        awvVoice.setProgress(process);
                                        break;
                                    case 10086:
                                        awvVoice.setProgress(0);
                                        break;
                                }
                            }
                        });
                        // The path and length come from the fields set in initData, not from the
                        // AudioMessageBean.
                        AudioManager.instance().startPlay(voiceFilePath, voiceLen, -1);
                    }
                }
            });
        });
    }

    @Override
    protected void onPause() {
        // Stops playback whenever the screen leaves the foreground, so nothing keeps playing
        // behind another screen.
        AudioManager.instance().stopPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AudioManager.instance().stopPlay();
        super.onDestroy();
    }
}
