/*
 * Hosts one chat session at a time and picks which chat screen to show for it. The static start
 * method puts the session type, id and name into an intent, posts an OpenConversationEvent and
 * launches this activity from the top activity. On each resume, the session id in the current
 * intent is compared with the cached one; when they differ, initData re-reads the extras and marks
 * unread messages as read, then initSupportView chooses ExamineFragment or SingleChatFragment from
 * the stored user or group record. onNewIntent swaps in the new intent so the next resume can
 * switch sessions, and every touch-down is passed to the chat fragment.
 */
package com.peldeno.cc.modules.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSessionManager;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.modules.conversation.event.OpenConversationEvent;
import com.peldeno.cc.modules.conversation.frament.examine.ExamineFragment;
import com.peldeno.cc.modules.conversation.frament.single.SingleChatFragment;
import com.peldeno.common.utils.ActivityStack;

import org.greenrobot.eventbus.EventBus;

public class ConversationActivity extends BaseSupportActivity<ConversationPresenter> {
    // extras的key值
    public static final String SESSION_TYPE = "Session_Type";
    public static final String SESSION_ID = "Session_Id";
    public static final String SESSION_NAME = "Session_Name";
    @Deprecated
    public static final String SESSION_LAST_MSG_ID = "Session_Last_Message_Id";
    @Deprecated
    public static final String SESSION_UNREAD_COUNT = "Session_Unread_Count";

    public int sessionId;
    public int sessionType;
    public String sessionName;

    // 主fragment
    private SingleChatFragment fragment;


    /**
     * The top activity on ActivityStack serves as both the intent's context and the launcher, and
     * the event is posted before startActivity, so listeners hear of the session before the screen
     * opens.
     */
    public static void start(int sessionType, int sessionId, String sessionName) {
        Intent imIntent = new Intent(ActivityStack.INSTANCE.getTopActivity(),
                ConversationActivity.class);
        imIntent.putExtra(SESSION_TYPE, sessionType);
        imIntent.putExtra(SESSION_ID, sessionId);
        imIntent.putExtra(SESSION_NAME, sessionName);
        EventBus.getDefault().post(new OpenConversationEvent(sessionType, sessionId));
        ActivityStack.INSTANCE.getTopActivity().startActivity(imIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_framelayout;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without replacing the intent, getIntent in onResume would still return the first intent
        // and a reused activity would never switch to the new session.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A missing id extra reads as -1, which differs from any real cached id and forces a
            // re-initialisation.
            int newSessionId = getIntent().getIntExtra(SESSION_ID, -1);
            // 会话ID变化时切换到新会话
            if (newSessionId != sessionId) {
                //重新赋值
                initData();
                //重新初始化
                initSupportView();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected ConversationPresenter createPresenter() {
        return new ConversationPresenter();
    }

    @Override
    protected void initSupportView() {

        fragment = null;
        // Type 1 looks up a user by id and type 2 looks up a group; any other type, or a missing
        // record, leaves fragment null. For example, a group of type 3 whose admin is not the
        // logged-in user opens ExamineFragment, while the same group opened by its admin opens
        // SingleChatFragment.
        switch (sessionType) {
            case 1:
                UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(sessionId));
                if (userBean != null) {
                    if (userBean.getUserType() == 7) {
                        fragment = ExamineFragment.newInstance();
                    } else {
                        fragment = SingleChatFragment.newInstance();
                    }
                }
                break;
            case 2:
                GroupBean groupBean = GroupDaoHelper.instance().getGroupBean(sessionId);
                if (groupBean != null) {
                    if (groupBean.getType() == 3
                            && groupBean.getAdminId() != IMLoginManager.instance().getLoginId()) {
                        fragment = ExamineFragment.newInstance();
                    } else {
                        fragment = SingleChatFragment.newInstance();
                    }
                }
                break;

            default:
                break;
        }
        // With no fragment chosen, the session key is logged and the screen closes instead of
        // showing an empty container.
        if (fragment != null) {
            loadRootFragment(R.id.fl_main, fragment);
        } else {
            Logger.e("fragment == null!! sessionKey:" + sessionType + "_" + sessionId);
            finish();
        }
    }

    @Override
    protected void initData() {
        //在数据中读取数值
        sessionId = getIntent().getIntExtra(SESSION_ID, -1);
        sessionType = getIntent().getIntExtra(SESSION_TYPE, 0);
        sessionName = getIntent().getStringExtra(SESSION_NAME);
        // The key joins type and id, so type 2 with id 42 gives "2_42"; the unread count and the
        // session record are both looked up by it.
        String sessionKey = sessionType + "_" + sessionId;
        try {
            int unreadCount = IMUnreadManager.INSTANCE.getNewMsgCount(sessionKey);
            // If no session record exists for the key, the call here throws, the catch absorbs it
            // and no read request is sent.
            int lastMsgId = IMSessionManager.instance().getSessionBean(sessionKey).getLatestMsgId();
            // A read request carrying the latest message id goes out only when the unread count is
            // above zero.
            if (unreadCount > 0) {
                IMMessageManager.instance().requestReadMessage(sessionType, sessionId,
                        lastMsgId);
            }
        } catch (Exception e) {
        }
        Logger.i("open Conversation:" + sessionType + "_" + sessionId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is passed on to the chat fragment; every event, including that one,
        // still reaches super so normal touch handling continues.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(ev);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将按下事件传递给聊天fragment，由其判断是否需要隐藏键盘
     *
     * @param ev
     */
    private void handleActionDown(MotionEvent ev) {
        try {
            // 传递的事件判断，是否需要隐藏键盘
            SingleChatFragment fragment = findFragment(SingleChatFragment.class);
            if (fragment != null) {
                fragment.dispatchOutsideTouchEvent(ev);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Returns true only for an EditText touched outside its on-screen box, and false for null or
     * any other view. The comparisons are strict, so with left 0 and width 100 a touch at x = 100
     * counts as outside.
     */
    private boolean isShouldHideView(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] mLocation = {0, 0};
            v.getLocationInWindow(mLocation);
            int left = mLocation[0], top = mLocation[1], bottom = top + v.getHeight(), right =
                    left + v.getWidth();

            // 点击位置不在输入框内时需要隐藏键盘
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
