package com.peldeno.cc.imservice.manager;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;

import com.peldeno.cc.data.db.CollectionDaoHelper;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * What other clients do reaches the app's managers as IM notifies: a group that Li Na creates with
 * Zhang Wei in it (IMGroupManager), and a message that Zhang Wei collects on his PC (IMCollectionManager).
 */
@RunWith(RobolectricTestRunner.class)
public class ImNotifyTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void groupFromAnotherUserAndCollectionFromAnotherDeviceReachTheApp() throws Exception {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        int msgId;
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            int groupId = lina.createGroup(102, "周会", 101);
            await("group not stored", () -> GroupDaoHelper.instance().getGroupBean(groupId) != null
                    && IMGroupManager.instance().getGroupBeanById(groupId) != null);
            msgId = lina.sendText(102, 1, 101, "请收藏会议纪要");
        }
        try (ImTestClient pc = new ImTestClient("zhangwei", "123456", 2)) {
            int collectionId = pc.collect(101, msgId);
            await("collection not stored", () -> {
                CollectionBean stored = CollectionDaoHelper.instance().getCollectionBean(collectionId);
                return stored != null && stored.getMsgId() == msgId;
            });
        }
    }
}
