/*
 * Grid adapter that takes all of its item binding, click and long-press behaviour from
 * MiniAppBaseAdapter unchanged.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

import java.util.List;

public class AppCommondAdapter extends MiniAppBaseAdapter {
    public AppCommondAdapter(Context context, List<AppPersonal> data) {
        super(context, data);

    }
}
