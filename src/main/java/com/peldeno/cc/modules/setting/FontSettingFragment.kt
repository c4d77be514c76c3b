/*
 * Previews chat font scaling: a seek bar rescales sample chat, user name and date text views from
 * sizes captured once at view setup, and publishes the chosen level to a view model shared with
 * the host activity. On data setup, the stored font level is posted into that same LiveData, and
 * its observer moves the seek bar to that level. Moving the seek bar runs the progress listener
 * and redraws the preview.
 */
package com.peldeno.cc.modules.setting

import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseFragment
import com.peldeno.cc.modules.setting.viewmodel.SettingViewModel
import com.peldeno.common.config.SysConfigMmkv
import com.peldeno.common.utils.FontUtil
import kotlinx.android.synthetic.main.fragment_font_setting.*

/**
 *  class     : FontSettingFragment
 *  desc      : 字体设置
 *  extends   : BaseFragment
 */
class FontSettingFragment : BaseFragment() {
    // Scoped to the host activity, so other fragments of that activity read and write the same
    // font level LiveData.
    val settingViewModel: SettingViewModel by activityViewModels()

    // Base sizes in pixels, read from the layout's sample views; each progress change scales from
    // these instead of from the current, already scaled size.
    private var originChatTextSize = 0f
    private var originTextSize = 0f
    private var originDateTextSize = 0f
    private var originNormalTextSize = 0f

    companion object {
        fun newInstance(): FontSettingFragment {
            return FontSettingFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_font_setting
    }

    override fun initView() {
        // Read before the listener is attached, so the first progress event already has a base
        // size to scale from.
        originChatTextSize = tv_chat_text.textSize
        originTextSize = tv_user_name.textSize
        originDateTextSize = tv_chat_date.textSize
        originNormalTextSize = tv_date.textSize
        sb_font_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                FontUtil.enlargeChatContentSize(tv_chat_text, originChatTextSize, progress)
                FontUtil.enlargeChatContentSize(tv_chat_text1, originChatTextSize, progress)
                FontUtil.enlargeChatContentSize(tv_chat_text2, originChatTextSize, progress)

                FontUtil.enlargeNormalTextSize(tv_user_name, originTextSize, progress)
                FontUtil.enlargeNormalTextSize(tv_user_name1, originTextSize, progress)

                FontUtil.enlargeChatDateTextSize(tv_chat_date, originDateTextSize, progress)
                FontUtil.enlargeChatDateTextSize(tv_chat_date1, originDateTextSize, progress)
                FontUtil.enlargeChatDateTextSize(tv_chat_date2, originDateTextSize, progress)

                FontUtil.enlargeChatDateTextSize(tv_date, originDateTextSize, progress)

                // Writing here also reaches the observer in initData, which sets the same progress
                // again; SeekBar does not report a setProgress to its current value, so this does
                // not loop.
                settingViewModel.fontSettingValueLiveData.value = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
    }

    override fun initData() {
        // postValue delivers later on the main thread, so the observer registered just below still
        // receives the stored level.
        settingViewModel.fontSettingValueLiveData
            .postValue(SysConfigMmkv.instance().getSettingFontSize())
        settingViewModel.fontSettingValueLiveData.observe(this, Observer {
            // Changing progress runs the listener in initView, so the preview sizes follow the
            // saved level.
            sb_font_size.progress = it
        })
    }
}
