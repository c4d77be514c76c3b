/*
 * Builds a version-31 database by hand and lets DbManager open it, so the upgrade runs on real old
 * data. It then checks that an old message still reads and that the new collection column stores a
 * value. The old schema starts as the current one, made by greenDAO. MESSAGE_BEAN and
 * COLLECTION_BEAN are then rebuilt from only their older columns. The file path must be the one
 * DbManager opens for the same login id. The helpers are reset before init, so they bind to the
 * upgraded database.
 */
package com.peldeno.cc.data.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.greendao.gen.DaoMaster;
import com.tencent.mmkv.MMKV;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A per-user database of schema version 31 (no quote columns in MESSAGE_BEAN, no CONTENT_CREATED in
 * COLLECTION_BEAN) opened through CCDaoMaster: the columns are added and the stored messages kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CCDaoMasterUpgradeTest {

    @Test
    public void upgradeFromVersion31KeepsMessages() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        int loginId = 2001;
        // The environment prefix plus the per-user name for login 2001 is the file that
        // DbManager.init(context, 2001) opens later, so the upgrade runs on this file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(AppUtils.getEnvPre() + Configs.getUserDbName(loginId)), null);
        // Starts from the full current schema; the copy, drop and rename steps below cut the two
        // tables back to their older columns.
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        // CREATE TABLE AS SELECT keeps only the named columns. After the drop and rename,
        // MESSAGE_BEAN lacks every column added after version 31, as in an old install.
        old.execSQL("CREATE TABLE OLD_MESSAGE AS SELECT TO_ID, FROM_ID, _id, MSG_ID, SESSION_ID, SESSION_TYPE, SESSION_KEY,"
                + " SESSION_KEY_ID, MSG_TIME, MSG_TYPE, MESSAGE_TYPE, MSG_CONTENT, SEND_CONTENT, SEND_STATUS, WITHDRAW_STATUS,"
                + " READ_STATUS, DIS_PLAY_TYPE, SHOW_DATE FROM MESSAGE_BEAN");
        old.execSQL("DROP TABLE MESSAGE_BEAN");
        old.execSQL("ALTER TABLE OLD_MESSAGE RENAME TO MESSAGE_BEAN");
        // The same cut for COLLECTION_BEAN, leaving out CONTENT_CREATED.
        old.execSQL("CREATE TABLE OLD_COLLECTION AS SELECT _id, COLLECTION_ID, SENDER_ID, RECEIVER_ID, SESSION_TYPE,"
                + " COLLECTION_TIME, STATUS, MSG_TYPE, MSG_ID, CONTENT, CONTENT_TYPE, MESSAGE_TYPE FROM COLLECTION_BEAN");
        old.execSQL("DROP TABLE COLLECTION_BEAN");
        old.execSQL("ALTER TABLE OLD_COLLECTION RENAME TO COLLECTION_BEAN");
        // SESSION_KEY joins session type 1 and session id 7 with an underscore, giving "1_7".
        // SESSION_KEY_ID appends MSG_ID 41 to it: "1_7" + "41" = "1_741".
        ContentValues row = new ContentValues();
        row.put("TO_ID", loginId);
        row.put("FROM_ID", 7);
        row.put("MSG_ID", 41);
        row.put("SESSION_ID", 7);
        row.put("SESSION_TYPE", 1);
        row.put("SESSION_KEY", "1_7");
        row.put("SESSION_KEY_ID", "1_741");
        row.put("MSG_TIME", 1600000000L);
        row.put("MSG_TYPE", 1);
        row.put("MESSAGE_TYPE", 1);
        row.put("MSG_CONTENT", "before the upgrade");
        row.put("SEND_STATUS", 3);
        row.put("WITHDRAW_STATUS", 0);
        row.put("READ_STATUS", 1);
        row.put("DIS_PLAY_TYPE", 100);
        row.put("SHOW_DATE", 0);
        old.insert("MESSAGE_BEAN", null, row);
        // The stored user_version is what an SQLiteOpenHelper compares with its own version on
        // open. Closing releases the file before DbManager opens it again.
        old.setVersion(31);
        old.close();

        // as at a new login: the DAO helpers bind again to the database opened now
        MessageDaoHelper.reset();
        CollectionDaoHelper.reset();
        DbManager.instance().init(context, loginId);

        List<MessageBean> messages = MessageDaoHelper.instance().getMessagesBySessionKey("1_7", 0, 0);
        assertEquals(1, messages.size());
        assertEquals("before the upgrade", messages.get(0).getMsgContent());
        // The quote column did not exist when the row was written, so the upgraded row holds
        // nothing there and the getter gives 0.
        assertEquals(0, messages.get(0).getRelMsgId());
        CollectionBean collection = new CollectionBean();
        collection.setCollectionId(9);
        collection.setContentType(1);
        collection.setContentCreated(1650000000L);
        CollectionDaoHelper.instance().insertOrUpdateCollection(collection);
        // Resetting between the write and the read makes getCollectionBean go through a freshly
        // bound helper, so the value comes back from the upgraded table.
        CollectionDaoHelper.reset();
        assertEquals(1650000000L, CollectionDaoHelper.instance().getCollectionBean(9).getContentCreated());
    }
}
