/*
 * Wraps the greenDAO MessageBeanDao in a lazily rebuilt singleton that stores chat messages and
 * reads them back by session key. Each write first passes through checkMsgState, which reports
 * beans with send status 0 but never blocks them. A single save then notifies every
 * IMMessageManager callback. Reads build greenDAO queries from a session key plus conditions on
 * status, display type, MsgId range or a one-day MsgTime window. Paged reads fetch newest-first by
 * MsgId and reverse each page so it comes back oldest-first. Methods with a null-DAO guard return
 * an empty list, a blank bean or null, while the rest need instance() to have obtained a DAO.
 */
package com.peldeno.cc.data.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.greendao.gen.MessageBeanDao;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.message.IMMessageCallback;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.common.utils.toast.ToastUtils;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MessageDaoHelper {
    /**
     * Stays null when DbManager had no DAO session at construction time, which is what the guards
     * at the top of most methods test for.
     */
    private MessageBeanDao messageBeanDao;
    /**
     * Shared instance; instance() replaces it whenever it is missing or was built without a DAO.
     */
    private static MessageDaoHelper messageDaoHelper;
    /**
     * Page size for the two session-paging queries; with page 2 and minMessageId 0 the offset is
     * 40 and the next 20 rows are read.
     */
    public static final int SearchLimitCount = 20;

    /**
     * Rebuilding when the held DAO is null lets a later call pick up a session that DbManager did
     * not have yet, so callers should fetch the instance each time instead of caching it.
     */
    public static MessageDaoHelper instance() {
        if (messageDaoHelper == null || messageDaoHelper.messageBeanDao == null)
            messageDaoHelper = new MessageDaoHelper();
        return messageDaoHelper;
    }

    /**
     * Clearing the DAO on the old object as well as dropping the reference means anyone still
     * holding that object gets the guarded fallbacks instead of reaching the previous database.
     */
    public static void reset() {
        if (messageDaoHelper != null)
            messageDaoHelper.messageBeanDao = null;
        messageDaoHelper = null;
    }

    /**
     * The DAO is taken only when DbManager reports a session; otherwise the field stays null and
     * the next instance() call builds a fresh helper.
     */
    public MessageDaoHelper() {
        if (DbManager.instance().getCCDaoSession() != null)
            messageBeanDao = DbManager.instance().getCCDaoSession().getMessageBeanDao();
    }


    /**
     * Returns the row id from insertOrReplace, or -1 without a DAO; the state check runs before
     * the write and only reports, so a bean with send status 0 is still saved.
     */
    public long insertOrUpdateMessage(MessageBean messageBean) {
        if (messageBeanDao == null) return -1;
        checkMsgState(messageBean);
        long l = messageBeanDao.insertOrReplace(messageBean);
        // Callbacks fire only after the row is written, so a listener reading the database in
        // onMessageSave sees the new state.
        List<IMMessageCallback> message = IMMessageManager.instance().getImMessageCallbacks();
        for (IMMessageCallback item : message) {
            item.onMessageSave(messageBean);
        }
        return l;
    }

    /**
     * Unlike the single save, this batch path notifies no callbacks; an empty list returns before
     * the DAO is checked.
     */
    public void batchInsertOrUpdateSession(List<MessageBean> messageBeanList) {
        if (messageBeanList.isEmpty())
            return;
        if (messageBeanDao == null)
            return;
        for (MessageBean it : messageBeanList) {
            checkMsgState(it);
        }
        // insertOrReplaceInTx writes the whole list in one transaction, so rows with the same key
        // are replaced rather than duplicated.
        messageBeanDao.insertOrReplaceInTx(messageBeanList);
    }

    /**
     * Diagnostic only: it never changes the bean or stops the save that follows.
     */
    private void checkMsgState(MessageBean messageBean){
        if (messageBean.getSendStatus() == 0) {
            // A bean with send status 0 and both sender and receiver ids 0 is let through without
            // a report.
            if (messageBean.getFromId() ==0 && messageBean.getToId() ==0){
                return;
            }
            // Reports the same message to Sentry and the app logger; the toast asking to contact
            // the developers appears only outside release builds.
            Sentry.capture(new RuntimeException("messageBean.getSendStatus() == 0!!"));
            Logger.e(new RuntimeException("messageBean.getSendStatus() == 0!!"), "messageBean.getSendStatus() == 0!!");
            if (!AppUtils.isReleaseBuildType()) {
                ToastUtils.show("发现消息丢失的情况,请联系开发者排查!");
            }
        }
    }

    /**
     * Loads every stored message of every session with no ordering or limit.
     */
    public List<MessageBean> getAllMessageList() {
        if (messageBeanDao == null) return new ArrayList<>();
        return messageBeanDao.loadAll();
    }

    /**
     * minMessageId is added to the row offset rather than compared with MsgId, so page 1 with
     * minMessageId 3 skips 23 rows and returns up to 20 of those that follow, counted
     * newest-first.
     */
    public List<MessageBean> getMessagesBySessionKey(String sessionKey, int page, int minMessageId) {
        if (messageBeanDao == null) return new ArrayList<>();

        // MsgId greater than 0 keeps rows with a zero or negative id out of every page.
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .offset(page * SearchLimitCount + minMessageId)
                .limit(SearchLimitCount)
                .build();
        if (query.list() == null) return new ArrayList<>();

        List<MessageBean> messages = query.list();
        // The page is read newest-first and reversed in place, so the caller gets it in ascending
        // MsgId order.
        Collections.reverse(messages);
        return messages;
    }

    /**
     * 根据会话key,分页获取发送成功的消息
     */
    public List<MessageBean> getMessagesBySessionKeyOnlySuccess(String sessionKey, int page, int minMessageId) {
        if (messageBeanDao == null) return new ArrayList<>();

        // Same offset arithmetic as getMessagesBySessionKey, with the extra send status filter, so
        // page positions differ between the two methods for the same session.
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0),
                        MessageBeanDao.Properties.SendStatus.eq(3))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .offset(page * SearchLimitCount + minMessageId)
                .limit(SearchLimitCount)
                .build();
        if (query.list() == null) return new ArrayList<>();

        List<MessageBean> messages = query.list();
        Collections.reverse(messages);
        return messages;
    }


    /**
     * 根据SessionKey获取最新一条显示日期的消息
     */
    public List<MessageBean> getTheNewestShowDateMessagesBySessionKey(String sessionKey) {
        if (messageBeanDao == null) return new ArrayList<>();

        // Sorting by MsgId first and MsgTime second means MsgTime only breaks ties between equal
        // ids; the result is a list of at most one bean.
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0),
                        MessageBeanDao.Properties.ShowDate.eq(true))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .orderDesc(MessageBeanDao.Properties.MsgTime)
                .limit(1)
                .build();
        if (query.list() == null) return new ArrayList<>();
        return query.list();
    }

    /**
     * 根据SessionKey获取最旧一条显示日期的消息
     */
    public List<MessageBean> getTheOldestMessagesBySessionKey(String sessionKey) {
        // Mirror of the newest query with ascending order, so the single bean returned has the
        // lowest positive MsgId among rows whose date flag is set.
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0),
                        MessageBeanDao.Properties.ShowDate.eq(true))
                .orderAsc(MessageBeanDao.Properties.MsgId)
                .orderAsc(MessageBeanDao.Properties.MsgTime)
                .limit(1)
                .build();
        if (query.list() == null) return new ArrayList<>();
        return query.list();
    }


    /**
     * 获取最新的一条消息
     */
    public MessageBean getTheNewestMessagesBySessionKey(String sessionKey) {
        // Without a DAO, or with no matching row, a new empty MessageBean is returned instead of
        // null.
        if (messageBeanDao == null) return new MessageBean();

        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .orderDesc(MessageBeanDao.Properties.MsgTime)
                .limit(1)
                .build();
        if (query.list() == null || query.list().isEmpty()) return new MessageBean();

        return query.list().get(0);
    }


    /**
     * 取 minMessageId 和 maxMessageId之间的消息
     */
    public List<MessageBean> getScopeMessagesBySessionKey(String sessionKey, int minMessageId, int maxMessageId) {
        if (messageBeanDao == null) return new ArrayList<>();

        // Both bounds are inclusive and rows with MsgId of 0 or less are not excluded here; with
        // bounds 10 and 12, ids 10, 11 and 12 come back in ascending order.
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                        MessageBeanDao.Properties.MsgId.ge(minMessageId), MessageBeanDao.Properties.MsgId.le(maxMessageId))
                .orderAsc(MessageBeanDao.Properties.MsgId)
                .orderAsc(MessageBeanDao.Properties.MsgTime)
                .build();
        if (query.list() == null) return new ArrayList<>();
        return query.list();
    }

    /**
     * 查询某次会话的未读消息
     */
    public List<MessageBean> getUnreadMessagesBySessionKey(String sessionKey) {
        // Only rows with read status 0 and session type 1 are returned, in no explicit order.
        Query<MessageBean> query = messageBeanDao.queryBuilder().where(
                MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                MessageBeanDao.Properties.ReadStatus.eq(0), MessageBeanDao.Properties.SessionType.eq(1)
        ).build();
        if (query.list() == null) return new ArrayList<>();

        return query.list();
    }

    /**
     * Deletes every stored message of the session in a single transaction and returns nothing.
     */
    public void getScopeMessagesBySessionKey1(String sessionKey) {
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey)).build();
        if (query.list() == null) return;
        messageBeanDao.deleteInTx(query.list());
    }



    /**
     * Each where and whereOr call is ANDed together, so rows must match the session, have withdraw
     * status 0, and have display type 401 or 402.
     */
    public List<MessageBean> getImageMessageBean(String sessionKey) {
        if (messageBeanDao == null) return new ArrayList<>();
        try {
            return messageBeanDao.queryBuilder()
                    .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.WithdrawStatus.eq(0))
                    .whereOr(MessageBeanDao.Properties.DisPlayType.eq(402), MessageBeanDao.Properties.DisPlayType.eq(401))
                    .orderAsc(MessageBeanDao.Properties.MsgId)
                    .orderAsc(MessageBeanDao.Properties.MsgTime).list();
        } catch (Exception e) {
            // Any query failure is logged and turned into an empty list.
            Log.e("getImageMessageBean: ", e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * unique() expects at most one row; if several rows share the id in this session, greenDAO
     * throws instead of choosing one, so the ordering does not pick a winner.
     */
    public MessageBean getMessageByMessageId(String sessionKey, int messageId) {
        if (messageBeanDao == null) return null;

        Query<MessageBean> query = messageBeanDao.queryBuilder().where(
                MessageBeanDao.Properties.MsgId.eq(messageId),
                MessageBeanDao.Properties.SessionKey.eq(sessionKey)).orderAsc(MessageBeanDao.Properties.MsgTime)
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .build();

        if (query.unique() == null) return null;
        return query.unique();
    }

    /**
     * Collects every row in the session whose RelMsgId equals targetId, highest MsgId first, or an
     * empty list.
     */
    public List<MessageBean> getMessageByRelMsgId(String sessionKey, int targetId) {
        if (messageBeanDao == null) return new ArrayList<>();
        Query<MessageBean> query = messageBeanDao.queryBuilder().where(
                MessageBeanDao.Properties.RelMsgId.eq(targetId),
                MessageBeanDao.Properties.SessionKey.eq(sessionKey))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .build();

        if (query.list() == null || query.list().isEmpty()) return new ArrayList<>();

        return query.list();
    }

    /**
     * Looks up by the SessionKeyId column rather than by session key plus id; an empty key, as
     * judged by StringUtil, returns null before any query.
     */
    public MessageBean getMessageBySessionKeyId(String sessionKeyId) {
        if (messageBeanDao == null) return null;
        if (StringUtil.isEmpty(sessionKeyId)) {
            return null;
        }

        Query<MessageBean> query = messageBeanDao.queryBuilder().where(
                MessageBeanDao.Properties.SessionKeyId.eq(sessionKeyId)).orderAsc(MessageBeanDao.Properties.MsgTime)
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .build();

        if (query.unique() == null) return null;

        return query.unique();
    }

    /**
     * Unlike getTheNewestMessagesBySessionKey, this returns null on no match and does not filter
     * out MsgId of 0 or less.
     */
    public MessageBean getLatestMessageBySessionKey(String sessionKey) {
        if (messageBeanDao == null) return null;
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .build();
        if (query.list() == null || query.list().isEmpty()) return null;
        return query.list().get(0);
    }

    public void deleteGroupMessage(int groupId) {
        try {
            // Bulk delete on rows with session type 2 and this session id; entities already loaded
            // stay in greenDAO's identity scope, and any exception is logged rather than thrown.
            messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.SessionType.eq(2),
                    MessageBeanDao.Properties.SessionId.eq(groupId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.e("MessageDaoHelp", "deleteGroupMessage: " + e.getMessage());
        }
    }

    /**
     * Raw SQL across all sessions: rows with withdraw status 0, send status 3 and display type 301
     * or 302, collapsed to one row per MSG_CONTENT and ordered by newest MSG_TIME.
     */
    public List<MessageBean> getMessageFile() {
        if (messageBeanDao == null) return new ArrayList<>();
        String sql = "SELECT * FROM \"MESSAGE_BEAN\" \n" +
                "WHERE MESSAGE_BEAN.WITHDRAW_STATUS = ? \n" +
                "AND MESSAGE_BEAN.SEND_STATUS = ? \n" +
                "AND (MESSAGE_BEAN.DIS_PLAY_TYPE = ?\n" +
                "OR MESSAGE_BEAN.DIS_PLAY_TYPE = ?)\n" +
                "GROUP BY MSG_CONTENT\n" +
                "ORDER BY MSG_TIME DESC";
        // The bound values fill the four placeholders in order: withdraw status, send status, then
        // the two display types.
        String[] sel = {String.valueOf(0), String.valueOf(3), String.valueOf(301),
                String.valueOf(302)};
        Cursor cursor = messageBeanDao.getDatabase().rawQuery(sql, sel);
        List<MessageBean> mMessageFileBean = new ArrayList<>();
        // Columns are looked up by name and copied field by field into fresh beans, since the
        // cursor bypasses greenDAO's entity loading.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MessageBean messageBean = new MessageBean();
                messageBean.setToId(cursor.getInt(cursor.getColumnIndex("TO_ID")));
                messageBean.setFromId(cursor.getInt(cursor.getColumnIndex("FROM_ID")));
                messageBean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                messageBean.setMsgId(cursor.getDouble(cursor.getColumnIndex("MSG_ID")));
                messageBean.setSessionId(cursor.getInt(cursor.getColumnIndex("SESSION_ID")));
                messageBean.setSessionType(cursor.getInt(cursor.getColumnIndex("SESSION_TYPE")));
                messageBean.setSessionKey(cursor.getString(cursor.getColumnIndex("SESSION_KEY")));
                messageBean.setSessionKeyId(cursor.getString(cursor.getColumnIndex("SESSION_KEY_ID")));
                messageBean.setMsgTime(cursor.getLong(cursor.getColumnIndex("MSG_TIME")));
                messageBean.setMsgType(cursor.getInt(cursor.getColumnIndex("MSG_TYPE")));
                messageBean.setMsgContent(cursor.getString(cursor.getColumnIndex("MSG_CONTENT")));
                messageBean.setSendContent(cursor.getBlob(cursor.getColumnIndex("SEND_CONTENT")));
                messageBean.setSendStatus(cursor.getInt(cursor.getColumnIndex("SEND_STATUS")));
                messageBean.setWithdrawStatus(cursor.getInt(cursor.getColumnIndex("WITHDRAW_STATUS")));
                messageBean.setReadStatus(cursor.getInt(cursor.getColumnIndex("READ_STATUS")));
                messageBean.setDisPlayType(cursor.getInt(cursor.getColumnIndex("DIS_PLAY_TYPE")));
                messageBean.setShowDate(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("SHOW_DATE"))));
                mMessageFileBean.add(messageBean);
            } while (cursor.moveToNext());
            // The cursor is closed on both the filled and the empty path; no rows yields a new
            // empty list.
            cursor.close();
            return mMessageFileBean;
        }
        if (cursor != null)
            cursor.close();
        return new ArrayList<>();

    }

    /**
     * Returns every successfully sent message of the session within one day, oldest MsgId first,
     * with no page limit.
     */
    public List<MessageBean> getSpecifiedDayMessagesBySessionKey(String sessionKey, long theStartTimestamp) {
        if (messageBeanDao == null) return new ArrayList<>();

        // MsgTime is in seconds, so the end is start plus 86399; with start 1000 the inclusive
        // range is 1000 to 87399, exactly 86400 seconds.
        long theEndDateTimestamp = theStartTimestamp + 60 * 60 * 24 - 1;
        Query<MessageBean> query = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0),
                        MessageBeanDao.Properties.MsgTime.between(theStartTimestamp, theEndDateTimestamp),
                        MessageBeanDao.Properties.SendStatus.eq(3))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .build();

        if (query.list() == null) return new ArrayList<>();

        List<MessageBean> messages = query.list();
        Collections.reverse(messages);
        return messages;
    }

    /**
     * Offset is page times pageLimitCount plus minMessageId; with page 1, limit 30 and
     * minMessageId 0 it skips 30 rows, counted newest-first.
     */
    public List<MessageBean> getPagingFileMessagesBySessionKey(String sessionKey, int page, int pageLimitCount, int minMessageId, long theStartTimestamp) {
        if (messageBeanDao == null) return new ArrayList<>();
        Query<MessageBean> query;
        // A timestamp of 0 or less drops the day window and pages through the whole session.
        if (theStartTimestamp > 0) {
            long theEndDateTimestamp = theStartTimestamp + 60 * 60 * 24 - 1;
            query = messageBeanDao.queryBuilder()
                    .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0),
                            MessageBeanDao.Properties.MsgTime.between(theStartTimestamp, theEndDateTimestamp),
                            MessageBeanDao.Properties.SendStatus.eq(3))
                    .whereOr(MessageBeanDao.Properties.DisPlayType.eq(302),
                            MessageBeanDao.Properties.DisPlayType.eq(301))
                    .offset(page * pageLimitCount + minMessageId)
                    .limit(pageLimitCount)
                    .orderDesc(MessageBeanDao.Properties.MsgId)
                    .build();
        } else {
            query = messageBeanDao.queryBuilder()
                    .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey), MessageBeanDao.Properties.MsgId.gt(0),
                            MessageBeanDao.Properties.SendStatus.eq(3))
                    .whereOr(MessageBeanDao.Properties.DisPlayType.eq(302),
                            MessageBeanDao.Properties.DisPlayType.eq(301))
                    .offset(page * pageLimitCount + minMessageId)
                    .limit(pageLimitCount)
                    .orderDesc(MessageBeanDao.Properties.MsgId)
                    .build();
        }


        if (query.list() == null) return new ArrayList<>();

        List<MessageBean> messages = query.list();
        Collections.reverse(messages);
        return messages;
    }

    /**
     * Same paging and date rule as the file variant, but also requires withdraw status 0 and
     * display type 401 or 402.
     */
    public List<MessageBean> getPagingImageMessagesBySessionKey(String sessionKey, int page, int pageLimitCount, int minMessageId, long theStartTimestamp) {
        if (messageBeanDao == null) return new ArrayList<>();
        Query<MessageBean> query;
        // A positive timestamp restricts the page to the 86400-second window that starts there.
        if (theStartTimestamp > 0) {
            long theEndDateTimestamp = theStartTimestamp + 60 * 60 * 24 - 1;
            query = messageBeanDao.queryBuilder()
                    .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                            MessageBeanDao.Properties.WithdrawStatus.eq(0),
                            MessageBeanDao.Properties.MsgId.gt(0),
                            MessageBeanDao.Properties.SendStatus.eq(3),
                            MessageBeanDao.Properties.MsgTime.between(theStartTimestamp, theEndDateTimestamp))
                    .whereOr(MessageBeanDao.Properties.DisPlayType.eq(402),
                            MessageBeanDao.Properties.DisPlayType.eq(401))
                    .offset(page * pageLimitCount + minMessageId)
                    .limit(pageLimitCount)
                    .orderDesc(MessageBeanDao.Properties.MsgId)
                    .build();
        } else {
            // Like the dated branch, this sorts descending, so after the reverse below the page
            // comes back oldest-first.
            query = messageBeanDao.queryBuilder()
                    .where(MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                            MessageBeanDao.Properties.WithdrawStatus.eq(0), MessageBeanDao.Properties.SendStatus.eq(3),
                            MessageBeanDao.Properties.MsgId.gt(0))
                    .whereOr(MessageBeanDao.Properties.DisPlayType.eq(402),
                            MessageBeanDao.Properties.DisPlayType.eq(401))
                    .offset(page * pageLimitCount + minMessageId)
                    .limit(pageLimitCount)
                    .orderDesc(MessageBeanDao.Properties.MsgId)
                    .build();
        }


        if (query.list() == null) return new ArrayList<>();

        List<MessageBean> messages = query.list();
        Collections.reverse(messages);
        return messages;
    }

    /**
     * 匹配@消息
     *
     * @param sessionKey 会话key
     */
    public List<MessageBean> getMatchingAtMessage(String sessionKey, String keyWord) {
        // 消息内容中@某人的存储格式
        String keyAtMe = "@!$*&*(@" + IMLoginManager.instance().getLoginUser().getUserName();
        // The everyone pattern uses the same stored prefix followed by a fixed label instead of
        // the login user's name.
        String keyAtAll = "@!$*&*(@" + "所有人";
        QueryBuilder<MessageBean> queryBuilder = messageBeanDao.queryBuilder();
        // 找消息内容是自己且消息类型是文本消息,或者消息内容是所有人
        queryBuilder.where(MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                MessageBeanDao.Properties.WithdrawStatus.eq(0),
                MessageBeanDao.Properties.MsgId.gt(0),
                MessageBeanDao.Properties.SendStatus.eq(3)
        );
        // The first branch needs the user's mention, the keyword and display type 100; the second
        // needs the everyone mention and the keyword with any display type. An empty keyword makes
        // its LIKE pattern %%, which matches any non-null content.
        queryBuilder.whereOr(
                queryBuilder.and(MessageBeanDao.Properties.MsgContent.like("%" + keyAtMe + "%"), MessageBeanDao.Properties.MsgContent.like("%" + keyWord + "%"), MessageBeanDao.Properties.DisPlayType.eq(100)),
                queryBuilder.and(MessageBeanDao.Properties.MsgContent.like("%" + keyAtAll + "%"), MessageBeanDao.Properties.MsgContent.like("%" + keyWord + "%")))
                .orderDesc(MessageBeanDao.Properties.MsgTime);
        if (queryBuilder.list() == null) return new ArrayList<>();
        return queryBuilder.list();
    }

    /**
     * 根据条件过滤文字和文件消息
     *
     * @param sessionKey 会话key
     */
    public List<MessageBean> getMatchingTextAndFileMessages(String sessionKey, String keyWord, Long searchDate) {
        QueryBuilder<MessageBean> queryBuilder = messageBeanDao.queryBuilder();
        // Placeholder conditions of 1=1 keep the where list the same shape while switching off the
        // keyword filter for an empty keyword and the date filter for a searchDate of 0.
        // searchDate is unboxed by these checks, so it must not be null.
        Query<MessageBean> findTextAndFileMessages = queryBuilder.where(MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                MessageBeanDao.Properties.WithdrawStatus.eq(0),
                MessageBeanDao.Properties.MsgId.gt(0),
                TextUtils.isEmpty(keyWord) ? new WhereCondition.StringCondition("1=1") : MessageBeanDao.Properties.MsgContent.like("%" + keyWord + "%"),
                searchDate == 0 ? new WhereCondition.StringCondition("1=1") : MessageBeanDao.Properties.MsgTime.between(searchDate, searchDate + 60 * 60 * 24 - 1),
                MessageBeanDao.Properties.SendStatus.eq(3)
        )
                .whereOr(MessageBeanDao.Properties.DisPlayType.eq(101),
                        MessageBeanDao.Properties.DisPlayType.eq(100),
                        MessageBeanDao.Properties.DisPlayType.eq(302),
                        MessageBeanDao.Properties.DisPlayType.eq(301)
                )
                .orderDesc(MessageBeanDao.Properties.MsgTime)
                .build();
        if (findTextAndFileMessages.list() == null) return new ArrayList<>();
        return findTextAndFileMessages.list();
    }

    /**
     * 根据条件过滤文件消息
     *
     * @param sessionKey 会话key
     */
    public List<MessageBean> getMatchingFileMessages(String sessionKey, String keyWord, Long searchDate) {
        QueryBuilder<MessageBean> queryBuilder = messageBeanDao.queryBuilder();
        // Same optional keyword and day filters as the text-and-file search, restricted to display
        // types 301 and 302 and ordered by newest MsgTime.
        Query<MessageBean> findTextAndFileMessages = queryBuilder.where(MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                MessageBeanDao.Properties.WithdrawStatus.eq(0),
                MessageBeanDao.Properties.MsgId.gt(0),
                MessageBeanDao.Properties.SendStatus.eq(3),
                TextUtils.isEmpty(keyWord) ? new WhereCondition.StringCondition("1=1") : MessageBeanDao.Properties.MsgContent.like("%" + keyWord + "%"),
                searchDate == 0 ? new WhereCondition.StringCondition("1=1") : MessageBeanDao.Properties.MsgTime.between(searchDate, searchDate + 60 * 60 * 24 - 1)
        )
                .whereOr(
                        MessageBeanDao.Properties.DisPlayType.eq(302),
                        MessageBeanDao.Properties.DisPlayType.eq(301)
                )
                .orderDesc(MessageBeanDao.Properties.MsgTime)
                .build();
        if (findTextAndFileMessages.list() == null) return new ArrayList<>();
        return findTextAndFileMessages.list();
    }

    /**
     * Converts each MsgTime from Unix seconds to a UTC yyyy-MM-dd string, and GROUP BY leaves one
     * row per distinct day in the session.
     */
    private static final String GET_DATES_SQL = "SELECT date(DATETIME(" + MessageBeanDao.Properties.MsgTime.columnName + ",'unixepoch')) AS date FROM MESSAGE_BEAN WHERE SESSION_KEY = ? GROUP BY date";

    /**
     * 获取当前会话内所有的日期格式的yyyy-MM-dd的list
     */
    public ArrayList<String> getDatesHasMsg(String sessionKey) {
        long start = System.currentTimeMillis();
        // Only the session key is bound; the elapsed milliseconds and result size are logged after
        // the cursor is closed.
        Cursor cursor = messageBeanDao.getDatabase().rawQuery(GET_DATES_SQL, new String[]{String.valueOf(sessionKey)});

        ArrayList<String> allDates = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                allDates.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        Logger.i("MessageDaoHelper getDatesHasMsg cost: " + (System.currentTimeMillis() - start) + "ms " + "size: " + allDates.size());
        return allDates;
    }

    /**
     * Counts rows in the session with MsgId above msgId that were not sent by the logged-in user;
     * with msgId 100, others' messages 101 and 102 give 2.
     */
    public long getNewMsgCount(String sessionKey, int msgId) {
        QueryBuilder<MessageBean> queryBuilder = messageBeanDao.queryBuilder();
        int loginId = IMLoginManager.instance().getLoginId();
        return queryBuilder.where(MessageBeanDao.Properties.SessionKey.eq(sessionKey),
                MessageBeanDao.Properties.MsgId.gt(msgId), MessageBeanDao.Properties.FromId.notEq(loginId)
        ).count();
    }

    public double maxMsgId(String sessionKey) {
        QueryBuilder<MessageBean> queryBuilder = messageBeanDao.queryBuilder();
        // Sorting by MsgId descending and limiting to one row makes unique() return the bean with
        // the highest id in the session.
        MessageBean messageBean = (MessageBean) queryBuilder.where(MessageBeanDao.Properties.SessionKey.eq(sessionKey))
                .orderDesc(MessageBeanDao.Properties.MsgId)
                .limit(1)
                .unique();
        return messageBean.getMsgId();
    }

    // 将仍处于发送中状态的消息标记为发送失败
    public void resetSendingMsg() {
        // Scans all sessions for rows with send status 1, sets each to status 2, and writes them
        // back in one transaction; no match returns without writing.
        List<MessageBean> loadingMsg = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.SendStatus.eq(1)).list();
        if (loadingMsg == null || loadingMsg.isEmpty()) return;
        for (MessageBean mMsg : loadingMsg) {
            mMsg.setSendStatus(2);
        }
        messageBeanDao.updateInTx(loadingMsg);
    }
}
