/*
 * Reuses MiniAppBaseAdapter's grid binding, tap launch and long-press behaviour unchanged, and
 * adds a setter that keeps an OnGridItemClickListener, whose callback receives a grid position.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

import java.util.List;

public class SubAppsGVAdapter extends MiniAppBaseAdapter {
    public SubAppsGVAdapter(Context context, List<AppPersonal> data) {
        super(context, data);
    }


    public interface OnGridItemClickListener {

        void onGridItemClick(int position);
    }


    private OnGridItemClickListener itemClickListener;

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        itemClickListener = listener;
    }
}
