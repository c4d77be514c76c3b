/*
 * Declares the one-method listener that receives a list of recent chats on success.
 */
package com.peldeno.cc.modules.chat.callback;

import com.peldeno.cc.data.bean.RecentChatBean;

import java.util.ArrayList;

public class ChatListCallback {
  public interface GetRecentChatListCallback {
    void onSuccess(ArrayList<RecentChatBean> recentContentList);
  }
}
