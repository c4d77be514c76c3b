/*
 * Base dialog fragment whose size, optional anchor view, cancelability and callback are stored by
 * showView before the fragment is shown. onCreateView removes the dim, sets a rounded background
 * and inflates the subclass layout. onStart then sizes and positions the window from the stored
 * values. Subclasses supply the layout and may override initView, which runs in onViewCreated
 * before the superclass call.
 */
package com.peldeno.common.base

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ConvertUtils
import com.peldeno.common.R

abstract class BaseDialogFragment : DialogFragment() {

    protected var mPopupView: View? = null

    var mDialogCallback: IDialogCallback? = null

    /**
     * Width in dp, read in initDialogWindow; it stays -1 unless showView sets it.
     */
    protected var mWidthDp = -1

    protected var mHeightDp = -1

    override fun onStart() {
        // Window setup happens before super.onStart, which is where DialogFragment shows the
        // dialog, so size and position apply from the first frame.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                initDialogWindow(window)
            }
        }
        super.onStart()
    }

    open fun initDialogWindow(window: Window) {
        val lp = window.attributes
        // With an anchor view the dialog sits at the anchor's left, 30px below its top; left and
        // top are taken from the anchor's position on the screen.
        mPopupView?.let {
            window.setGravity(Gravity.START or Gravity.TOP)
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            lp.x = location[0]
            lp.y = location[1] + 30
        }
        // For example, mWidthDp 300 on a density-2 screen gives 600px.
        lp.width = ConvertUtils.dp2px(mWidthDp.toFloat())
        lp.height = ConvertUtils.dp2px(mHeightDp.toFloat())
        window.attributes = lp
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(tag, "onCreateView")
        // The window is only styled when the fragment is hosted as a dialog; otherwise the layout
        // is just inflated.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setDimAmount(0f) //透明
            dialog!!.window!!.setBackgroundDrawableResource(R.drawable.bg_dialog_radius_14dp)
        }
        return inflater.inflate(getLayoutResource(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    protected abstract fun getLayoutResource(): Int

    protected open fun initView() {

    }

    /**
     * The fields are set before show because onStart reads them once the fragment is added; the
     * tag defaults to an empty string.
     */
    fun showView(
        manager: FragmentManager,
        widthDp: Int,
        heightDp: Int,
        _isCancelAble: Boolean = true,
        popupView: View? = null,
        tag: String = "", callback: IDialogCallback? = null
    ) {
        mWidthDp = widthDp
        mHeightDp = heightDp
        mPopupView = popupView
        isCancelable = _isCancelAble
        mDialogCallback = callback
        super.show(manager, tag)
    }



    interface IDialogCallback {
        fun callback(any: Any?)
    }
}
