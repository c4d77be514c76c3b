/*
 * A read-only variant of the single-chat screen: it reuses the parent's common view and data
 * setup, then hides the message input bar and the menu icon so messages can only be viewed.
 */
package com.peldeno.cc.modules.conversation.frament.examine;

import android.view.View;

import com.peldeno.cc.modules.conversation.frament.single.SingleChatFragment;

/**
 * Description:   审批消息页面
 */
public class ExamineFragment extends SingleChatFragment {

    public static ExamineFragment newInstance() {
        return new ExamineFragment();
    }

    @Override
    protected void initView() {
        commonInitView();
        inputBottomLayout.setVisibility(View.GONE);
        ivMenu.setVisibility(View.GONE);


    }

    @Override
    protected void initData() {
        commonInitData();
    }
}
