package com.peldeno.calendar.ext

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * The deepest visible view under the screen point (x, y), searched from view (the window's decor
 * view when null). A view that passes filter is returned without looking into its children.
 */
fun Activity.getViewByPosition(view: View? = null, x: Int, y: Int, filter: (View) -> Boolean): View? {
    val root = view ?: window.decorView
    if (!root.isShown) {
        return null
    }
    val location = IntArray(2)
    root.getLocationOnScreen(location)
    if (x < location[0] || x >= location[0] + root.width || y < location[1] || y >= location[1] + root.height) {
        return null
    }
    if (filter(root)) {
        return root
    }
    if (root is ViewGroup) {
        // Later children are drawn on top, so they are asked first.
        for (i in root.childCount - 1 downTo 0) {
            val child = getViewByPosition(root.getChildAt(i), x, y, filter)
            if (child != null) {
                return child
            }
        }
    }
    return root
}

fun Activity.setupDialogStuff(view: View, dialog: AlertDialog) {
    if (isDestroyed || isFinishing) {
        return
    }
    dialog.setView(view)
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
}

fun AppCompatActivity.updateActionBarTitle(text: String) {
    supportActionBar?.title = text
}
