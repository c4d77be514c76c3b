/*
 * Shows a dialog that lists fixed reminder offsets in minutes, marks the current one and reports
 * the tapped value through mDialogCallback before closing. newInstance puts the current selection
 * into the argument bundle. initView reads it back into selectReminderMin and passes it to
 * ReminderAdapter, which compares each row against it. Each click sends the row's Int and then
 * dismisses, so at most one value is reported per dialog.
 */
package com.peldeno.calendar.ui.pad

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.getFormattedMinutes
import com.peldeno.common.base.BaseDialogFragment
import com.peldeno.common.views.enlarge.EnlargeImageView
import com.peldeno.common.views.enlarge.EnlargeNormalTextView

class SelectReminderFragmentDialog : BaseDialogFragment() {

    override fun getLayoutResource(): Int {
        return R.layout.fragment_select_remind
    }

    override fun initView() {
        view!!.findViewById<EnlargeImageView>(R.id.iv_back).setOnClickListener { dismiss() }
        view!!.findViewById<EnlargeNormalTextView>(R.id.tv_title).setText(R.string.title_reminder)

        // With no argument present the default is -1, which is also the first list entry, so that
        // row gets the check mark.
        selectReminderMin = requireArguments().getInt(SELECTED_REMINDER_MIN, -1)
        // Each value is turned into a label by getFormattedMinutes; to offer another option, add
        // its number here.
        val mins = mutableListOf(-1, 5, 15, 30, 60, 120, 720, 1440)
        val adapter = ReminderAdapter(mins, selectReminderMin)
        // When mDialogCallback is null the tap only dismisses the dialog and no value is reported.
        adapter.setOnItemClickListener { adapter, _, position ->
            mDialogCallback?.callback(adapter.getItem(position) as Int)
            dismiss()
        }
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    /**
     * Set from the arguments in initView; the -1 initializer matches the default read there.
     */
    private var selectReminderMin = -1

    companion object {

        const val SELECTED_REMINDER_MIN = "SELECTED_REMINDER_MIN"

        fun newInstance(selectReminderMin: Int): SelectReminderFragmentDialog {
            val args = Bundle()
            args.putInt(SELECTED_REMINDER_MIN, selectReminderMin)
            val fragment = SelectReminderFragmentDialog()
            fragment.arguments = args
            return fragment
        }
    }

    class ReminderAdapter(data: MutableList<Int>, private val selectReminderMin: Int) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_reminder, data) {
        override fun convert(helper: BaseViewHolder, item: Int) {
            val context = helper.itemView.context
            helper.setText(R.id.tv_event_name, getFormattedMinutes(context, item, true))
            // Uses exact equality, so a selection that is not one of the listed values marks no
            // row.
            helper.setVisible(R.id.iv_selected, selectReminderMin == item)
        }
    }
}
