/*
 * Shows a font-size picker as a dialog with a live preview of sample chat rows, user names and
 * dates, restarting the app only if the user confirms a new size. initView seeds the shared
 * SettingViewModel value from the stored setting, and an observer moves the seek bar to it. Each
 * progress change rescales the preview from the base sizes read at startup and writes the progress
 * back into the same LiveData. The finish button compares that LiveData value with the stored
 * setting. If they differ, it asks for confirmation, saves the value and relaunches; otherwise it
 * just closes.
 */
package com.peldeno.cc.modules.setting

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels

import com.blankj.utilcode.util.AppUtils
import com.peldeno.cc.R
import com.peldeno.cc.common.utils.DialogUtils
import com.peldeno.cc.common.views.custom.ToolbarHeader
import com.peldeno.cc.modules.setting.viewmodel.SettingViewModel
import com.peldeno.common.base.BaseDialogFragment
import com.peldeno.common.config.SysConfigMmkv
import com.peldeno.common.utils.FontUtil
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.peldeno.common.views.enlarge.EnlargeNormalTextView

class FontDialogSettingFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): FontDialogSettingFragment {
            return FontDialogSettingFragment()
        }
    }

    /**
     * ViewModel
     */
    val settingViewModel by viewModels<SettingViewModel>()

    override fun getLayoutResource(): Int = R.layout.fragment_font_dialog_setting

    /**
     * Unscaled layout sizes, read once in initView before any scaling. Every progress change then
     * scales from these bases rather than compounding on the previous result.
     */
    private var originChatTextSize: Float = 0f
    private var originTextSize: Float = 0f
    private var originDateTextSize: Float = 0f
    private var originNormalTextSize: Float = 0f

    override fun initView() {
        // postValue hands the value over on a later main-thread pass. The observer therefore moves
        // the seek bar only after the listener and base sizes below are in place, so the preview
        // also starts at the stored size.
        settingViewModel.fontSettingValueLiveData.postValue(
                SysConfigMmkv.instance().settingFontSize)
        // Writes from onProgressChanged come back here too, but setting the progress the bar
        // already has is a no-op, so the two do not loop.
        settingViewModel.fontSettingValueLiveData.observe(this, {
            requireView().findViewById<SeekBar>(R.id.sb_font_size).progress = it
        })
        requireView().findViewById<EnlargeNormalTextView>(R.id.tv_title).text =
                getString(R.string.setting_font_size)
        requireView().findViewById<EnlargeNormalTextView>(R.id.tv_finish).visibility =
                View.VISIBLE
        requireView().findViewById<EnlargeNormalTextView>(R.id.tv_cancel).visibility = View.GONE
        requireView().findViewById<EnlargeImageView>(R.id.iv_back).visibility = View.VISIBLE
        requireView().findViewById<EnlargeNormalTextView>(R.id.tv_finish).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.color_primary))
        requireView().findViewById<EnlargeNormalTextView>(R.id.tv_finish).setOnClickListener {
            // A null value counts as a change. For example, with a stored size of 2, dragging to 3
            // prompts for a restart, while dragging to 3 and back to 2 just dismisses.
            if (settingViewModel.fontSettingValueLiveData.value == null
                    || settingViewModel.fontSettingValueLiveData.value != SysConfigMmkv.instance().settingFontSize) {
                DialogUtils.showCommonLongContentBlueConfirmButtonDialogPad(requireActivity(),
                        getString(R.string.setting_font_reboot),
                        object : DialogUtils.OnDialogButtonClickListener() {
                            override fun onConfirmClick() {

                                // The new size is persisted only on confirm, and the relaunch
                                // makes the rest of the app pick it up.
                                SysConfigMmkv.instance().saveSettingFontSize(
                                        settingViewModel.fontSettingValueLiveData.value!!)
                                AppUtils.relaunchApp(true)
                            }

                        })
            } else {
                // Nothing changed, so the dialog closes with no save and no restart.
                dismiss()
            }
        }

        requireView().findViewById<EnlargeImageView>(R.id.iv_back).setOnClickListener { dismiss() }

        requireView().findViewById<EnlargeNormalTextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        // The second and third chat rows and the second user name reuse the base sizes read from
        // the first view of their group.
        originChatTextSize = requireView().findViewById<TextView>(R.id.tv_chat_text).textSize
        originTextSize = requireView().findViewById<TextView>(R.id.tv_user_name).textSize
        originDateTextSize = requireView().findViewById<TextView>(R.id.tv_chat_date).textSize
        originNormalTextSize = requireView().findViewById<TextView>(R.id.tv_date).textSize
        requireView().findViewById<SeekBar>(R.id.sb_font_size).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so programmatic moves, such as restoring the stored value,
            // update the preview the same way as drags.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                requireView().findViewById<TextView>(R.id.tv_chat_text).apply {
                    FontUtil.enlargeChatContentSize(this, originChatTextSize, progress)
                }
                requireView().findViewById<TextView>(R.id.tv_chat_text1).apply {
                    FontUtil.enlargeChatContentSize(this, originChatTextSize, progress)
                }
                requireView().findViewById<TextView>(R.id.tv_chat_text2).apply {
                    FontUtil.enlargeChatContentSize(this, originChatTextSize, progress)
                }

                requireView().findViewById<TextView>(R.id.tv_user_name).apply {
                    FontUtil.enlargeNormalTextSize(this, originTextSize, progress)
                }
                requireView().findViewById<TextView>(R.id.tv_user_name1).apply {
                    FontUtil.enlargeNormalTextSize(this, originTextSize, progress)
                }

                requireView().findViewById<TextView>(R.id.tv_chat_date).apply {
                    FontUtil.enlargeChatDateTextSize(this, originDateTextSize, progress)
                }
                requireView().findViewById<TextView>(R.id.tv_chat_date1).apply {
                    FontUtil.enlargeChatDateTextSize(this, originDateTextSize, progress)
                }
                requireView().findViewById<TextView>(R.id.tv_chat_date2).apply {
                    FontUtil.enlargeChatDateTextSize(this, originDateTextSize, progress)
                }

                // tv_date is scaled with the chat-date rule from the chat-date base size.
                requireView().findViewById<TextView>(R.id.tv_date).apply {
                    FontUtil.enlargeChatDateTextSize(this, originDateTextSize, progress)
                }
                // setValue is synchronous, so the finish handler always compares the latest
                // progress. It also notifies both observers right away.
                settingViewModel.fontSettingValueLiveData.value = progress
            }


            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // Keeps the header's font size in step with the chosen value while the user drags.
        settingViewModel.fontSettingValueLiveData.observe(this,
                {
                    requireView().findViewById<ToolbarHeader>(R.id.tbh_header).initFontSize(
                            it
                    )
                }
        )
    }

}
