/*
 * Lists the long-click actions for a chat session, each tied to a string resource for its label.
 */
package com.peldeno.cc.modules.chat.type;

import androidx.annotation.StringRes;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;

public enum SessionLongClickAction {

  STICK_TOP(R.string.sticky_top),
  CANCEL_STICK_TOP(R.string.cancel_sticky_top),
  DELETE(R.string.delete);

  SessionLongClickAction(@StringRes int nameStrRes) {
    this.nameStrRes = nameStrRes;
  }

  private final int nameStrRes;

  @StringRes
  public int getNameStrRes() {
    return nameStrRes;
  }

  /**
   * Looks up the label through the application-wide context instead of a caller's context.
   */
  public String getNameStr() {
    return CCApplication.getContext().getString(nameStrRes);
  }
}
