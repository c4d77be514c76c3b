/*
 * A BasePopupWindow whose width and height come from PadAndPhoneStyle's chat popup size, converted
 * from dp to pixels, and whose content is inflated from the pop_conversation_tab layout;
 * ConversationPopWindowsManager creates it and looks up its action rows.
 */
package com.peldeno.cc.modules.conversation.tabbar;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.conversation.PadAndPhoneStyle;

import razerdp.basepopup.BasePopupWindow;

public class ConversationPopBar extends BasePopupWindow {

    public ConversationPopBar(Context context) {
        super(context,
                ConvertUtils.dp2px(PadAndPhoneStyle.Companion.getChatPopWindowWidth()),
                ConvertUtils.dp2px(PadAndPhoneStyle.Companion.getChatPopWindowHeight()));
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_conversation_tab);
    }

}
