/*
 * MiniAppBaseAdapter for search results that adds clear(), which empties the current list in place
 * and then refreshes the grid.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

import java.util.List;

public class AppSearchAdapter extends MiniAppBaseAdapter {
    public AppSearchAdapter(Context context, List<AppPersonal> data) {
        super(context, data);
    }
    /**
     * Empties the list the adapter currently holds, so data must not be null here.
     */
    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }
}
