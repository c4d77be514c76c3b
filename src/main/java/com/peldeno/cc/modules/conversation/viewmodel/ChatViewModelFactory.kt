/*
 * Remembers the ConversationViewModel made for each session key so code without the owner can
 * reach it. createSessionViewModel must run first for a key; otherwise getConversationViewModel
 * throws NullPointerException.
 */
package com.peldeno.cc.modules.conversation.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object ChatViewModelFactory {
    private val sessionViewModelMap = hashMapOf<String, ConversationViewModel>()

    fun getConversationViewModel(sessionKey: String): ConversationViewModel {
        return sessionViewModelMap[sessionKey]!!
    }

    fun createSessionViewModel(sessionKey: String, owner: ViewModelStoreOwner): ConversationViewModel {

        return ViewModelProvider(owner).get(ConversationViewModel::class.java)
                .also {
                    sessionViewModelMap[sessionKey] = it
                }
    }

}
