/*
 * Presenter for the chat list, adding nothing to BasePresenter.
 */
package com.peldeno.cc.modules.chat.presenter;

import com.peldeno.common.base.BasePresenter;

public class ChatListPresenter extends BasePresenter {
}
