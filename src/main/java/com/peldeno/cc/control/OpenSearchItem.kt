/*
 * Opens a search result: a user hit starts the profile screen with the user id passed as an Int
 * extra under "UserId", and a group hit opens a group conversation with the group's id and name.
 */
package com.peldeno.cc.control

import android.content.Context
import android.content.Intent
import com.peldeno.cc.data.entity.GroupBean
import com.peldeno.cc.data.entity.UserBean
import com.peldeno.cc.modules.conversation.ConversationActivity
import com.peldeno.cc.modules.search.IOpenSearchItem
import com.peldeno.cc.modules.user.UserProfileActivity

class OpenSearchItem : IOpenSearchItem {
    override fun openUserItem(context: Context, userBean: UserBean) {
        val intent = Intent(context, UserProfileActivity::class.java)
        intent.putExtra(
            "UserId", Integer.valueOf(userBean.userId).toInt()
        )
        context.startActivity(intent)
    }

    override fun openGroupItem(context: Context?, groupBean: GroupBean) {
        // 2 = group conversation
        ConversationActivity.start(2, groupBean.groupId, groupBean.name)
    }
}
