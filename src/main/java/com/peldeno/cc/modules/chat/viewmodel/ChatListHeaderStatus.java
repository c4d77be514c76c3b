/*
 * Four named header states for a chat list, with no behaviour attached.
 */
package com.peldeno.cc.modules.chat.viewmodel;

public enum ChatListHeaderStatus {
    NORMAL, CONNECTING, FETCHING_MSG, CLOSE
}
