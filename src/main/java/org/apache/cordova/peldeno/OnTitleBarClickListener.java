/*
 * Callbacks for clicks on a title bar's left and right subtitles.
 */
package org.apache.cordova.peldeno;

public interface OnTitleBarClickListener {
    void onClickLeftSubtitle();
    void onClickRightSubtitle();
}
