/*
 * Binds each forward target session to a row showing its avatar, and shows its name only when the
 * list holds exactly one session. Single chats load a user avatar from the session's URL, id and
 * name. Group chats get a round drawable of the name, with white text on a colour picked from the
 * session id.
 */
package com.peldeno.cc.modules.forward.adpater;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.bean.ForwardSessionBean;

import java.util.List;

public class ForwardDialogAdapter extends BaseQuickAdapter<ForwardSessionBean, BaseViewHolder> {

    // 配色
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;

    public ForwardDialogAdapter(List<ForwardSessionBean> data, Context context) {
        super(R.layout.item_forward_dialog, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ForwardSessionBean item) {
        // The name is filled and made visible only for a one-target list; with two or more targets
        // this method leaves the name view untouched.
        if (mData.size() == 1) {
            helper.setText(R.id.tv_session_name, item.getSessionName());
            helper.setVisible(R.id.tv_session_name, true);
        }
        ImageView ivItemHead = helper.getView(R.id.iv_session_head);
        showSessionAvatar(ivItemHead, item);
    }

    /**
     * Chooses the avatar by session type; a type other than 1 or 2 sets no image, so the view
     * keeps whatever drawable it already had.
     */
    private void showSessionAvatar(ImageView ivItemHead, ForwardSessionBean item) {
        // 1: single chat, 2: group chat
        if (item.getSessionType() == 1) {
            // The session id is turned into a string by concatenation, so an id of 42 is passed as
            // "42".
            GlideManager.loadUserAvatar(ivItemHead,
                    item.getAvatarUrl(),
                    item.getSessionId() + "",
                    item.getSessionName());
        } else if (item.getSessionType() == 2) {
            TextDrawable drawable = TextDrawable.builder().buildRound(item.getSessionName(), Color.WHITE,
                    mColorGenerator.getColor(item.getSessionId()));
            ivItemHead.setImageDrawable(drawable);
        }
    }
}
