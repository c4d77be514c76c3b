/*
 * Shows a conversation's MessageBean list in a RecyclerView, giving each message to the row
 * provider whose viewType equals its display type. The constructor stores the listener and the
 * RecyclerView's measured height, then calls finishInitialize, which builds the provider delegate
 * and runs registerItemProvider. The listener must therefore be set first, or every provider would
 * get null. selectedStatus, multiSelectedArray, recycleViewHeight and isSpecialSession are public
 * state that the providers read and change while binding rows and handling taps.
 */
package com.peldeno.cc.modules.conversation;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.conversation.provider.MyChatAudioProvider;
import com.peldeno.cc.modules.conversation.provider.MyChatFileProvider;
import com.peldeno.cc.modules.conversation.provider.MyChatLocationProvider;
import com.peldeno.cc.modules.conversation.provider.MyChatPictureProvider;
import com.peldeno.cc.modules.conversation.provider.MyChatTextProvider;
import com.peldeno.cc.modules.conversation.provider.OtherChatAudioProvider;
import com.peldeno.cc.modules.conversation.provider.OtherChatFileProvider;
import com.peldeno.cc.modules.conversation.provider.OtherChatLocationProvider;
import com.peldeno.cc.modules.conversation.provider.OtherChatPictureProvider;
import com.peldeno.cc.modules.conversation.provider.OtherChatTextProvider;
import com.peldeno.cc.modules.conversation.provider.SpecialExamineProvider;
import com.peldeno.cc.modules.conversation.provider.SpecialNoticeProvider;
import com.peldeno.cc.modules.conversation.provider.SpecialOAExamineProvider;
import com.peldeno.cc.modules.conversation.provider.SpecialTransferProvider;
import com.peldeno.cc.modules.conversation.tabbar.ConversationAdapterListener;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends MultipleItemRvAdapter<MessageBean, BaseViewHolder> {
    public static final int CHAT_MY_REPLY = 201;
    private ConversationAdapterListener onTagSelectedListener;

    /**
     * Messages ticked in selection mode. BaseChatProvider.onClick adds and removes entries and
     * refuses additions at 10, and setSelectedStatus empties the list.
     */
    public ArrayList<MessageBean> multiSelectedArray = new ArrayList<>();
    public boolean isSpecialSession = false;
    /**
     * Read once in the constructor, so if the RecyclerView has not been laid out yet,
     * getMeasuredHeight gives 0. The value is passed to each tag pop-up that
     * BaseChatProvider.showTagPopWindow builds.
     */
    public int recycleViewHeight;
    /**
     * Selection mode of the whole list. At 1 the providers hide check icons, ignore taps for
     * selection and allow the tag pop-up; any other value shows check icons and widens the margins
     * in getItemWith.
     */
    public int selectedStatus = 1;
    public EmojiParser emojiParser;

    public void setEmojiParser(EmojiParser emojiParser) {
        this.emojiParser = emojiParser;
    }

    public void setSpecialSession(boolean specialSession) {
        isSpecialSession = specialSession;
    }

    @Override
    protected int getViewType(MessageBean msg) {
        // The returned display type picks the provider, so it has to equal a registered provider's
        // viewType: for example, 501 goes to MyChatAudioProvider and 302 to MyChatFileProvider.
        return msg.getDisPlayType();
    }


    public ConversationAdapter(List<MessageBean> list, RecyclerView recyclerView, ConversationAdapterListener onTagSelectedListener) {
        super(list);
        this.onTagSelectedListener = onTagSelectedListener;
        recycleViewHeight = recyclerView.getMeasuredHeight();
        finishInitialize();
    }


    @Override
    public void registerItemProvider(){
        mProviderDelegate.registerProvider(new OtherChatTextProvider(this, onTagSelectedListener));
        mProviderDelegate.registerProvider(new MyChatTextProvider(this, onTagSelectedListener));

        mProviderDelegate.registerProvider(new MyChatPictureProvider(this, onTagSelectedListener));
        mProviderDelegate.registerProvider(new OtherChatPictureProvider(this, onTagSelectedListener));

        mProviderDelegate.registerProvider(new MyChatAudioProvider(this, onTagSelectedListener));
        mProviderDelegate.registerProvider(new OtherChatAudioProvider(this, onTagSelectedListener));

        mProviderDelegate.registerProvider(new MyChatLocationProvider(this, onTagSelectedListener));
        mProviderDelegate.registerProvider(new OtherChatLocationProvider(this, onTagSelectedListener));

        mProviderDelegate.registerProvider(new MyChatFileProvider(this, onTagSelectedListener));
        mProviderDelegate.registerProvider(new OtherChatFileProvider(this, onTagSelectedListener));

        mProviderDelegate.registerProvider(new SpecialNoticeProvider(this, onTagSelectedListener));
        mProviderDelegate.registerProvider(new SpecialExamineProvider(this, onTagSelectedListener));

        mProviderDelegate.registerProvider(new SpecialOAExamineProvider(this, onTagSelectedListener));

        mProviderDelegate.registerProvider(new SpecialTransferProvider(this, onTagSelectedListener));
    }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    /**
     * Changing the mode resets each previously selected message still present in the data to item
     * status 3, which BaseChatProvider draws as the unchecked icon, then empties the list.
     */
    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
        int size = multiSelectedArray.size();
        for (int i = 0; i < size; i++) {
            // indexOf matches through MessageBean.equals, and a selected message no longer in the
            // data gives -1 and is skipped. For example, with two selected and one deleted, only
            // one is reset, but both leave the list.
            int index = getData().indexOf(multiSelectedArray.get(i));
            if (index >= 0) {
                MessageBean msgBean = getData().get(index);
                msgBean.setSelectedStatus(3);
            }
        }
        multiSelectedArray.clear();
    }

}
