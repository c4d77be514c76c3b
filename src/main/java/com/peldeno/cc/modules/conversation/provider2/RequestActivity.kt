/*
 * Peels off one wrapper per pass: a theme wrapper around an activity yields that activity, and an
 * application context yields null.
 */
package com.peldeno.cc.modules.conversation.provider2

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

/**
 * 沿 baseContext 链向上查找行所在的 FragmentActivity（找不到时为 null）
 */
fun requestActivity(context: Context?): FragmentActivity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is FragmentActivity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}
