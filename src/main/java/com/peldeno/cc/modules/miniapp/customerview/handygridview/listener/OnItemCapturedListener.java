/*
 * Notified when a grid item view is captured and later released, with its position.
 */
package com.peldeno.cc.modules.miniapp.customerview.handygridview.listener;

import android.view.View;

public interface OnItemCapturedListener {

    void onItemCaptured(View itemView, int position);

    void onItemReleased(View itemView, final int position);
}
