package com.peldeno.cc.modules.conversation.photo;

import android.content.Intent;

import com.peldeno.cc.common.matisse.internal.entity.Item;

import java.util.Collection;

/**
 * What the chat photo panel hands back to its chat: the album picker's result, and the photos
 * chosen in the panel with the original-image flag.
 */
public interface OnSure {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void sendChatImage(boolean isOriginal, Collection<? extends Item> modelList);
}
