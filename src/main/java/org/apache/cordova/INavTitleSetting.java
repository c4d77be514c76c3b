/*
 * Declares the hooks a host implements so native code can update the navigation title bar and
 * react to its left and right buttons.
 */
package org.apache.cordova;

import android.view.View;

import org.json.JSONArray;

public interface INavTitleSetting {
    // 设置导航栏
    void cordovaSetNavTitle(final JSONArray data, final CallbackContext callbackContext);

    void cordovaSetNavTitleLeftClickListener(final View.OnClickListener listener);

    void cordovaSetNavTitleRightClickListener(final View.OnClickListener listener);
}
