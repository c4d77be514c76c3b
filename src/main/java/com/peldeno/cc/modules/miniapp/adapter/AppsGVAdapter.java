/*
 * Grid adapter that reuses MiniAppBaseAdapter's binding, click, launch and long-press behaviour
 * without adding anything.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

import java.util.List;

public class AppsGVAdapter extends MiniAppBaseAdapter {
    public AppsGVAdapter(Context context, List<AppPersonal> data) {
        super(context, data);
    }
}
