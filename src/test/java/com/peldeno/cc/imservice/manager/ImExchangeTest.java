/*
 * Logs in as user 101 and opens a second client as 102, then runs one full exchange. 101 sends
 * through IMMessageManager, and 102 receives the text. The ack sets send status 3 and the server's
 * message id on the sent bean. A read mark from 102 then reaches IMUnreadManager. The reply from
 * 102 is stored on 101's side, and 101's read receipt is checked. Conditions after each step are
 * polled, because the answers arrive over sockets.
 */
package com.peldeno.cc.imservice.manager;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;
import static org.junit.Assert.assertEquals;

import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Two seed users over the stand-in IM server, the app as Zhang Wei through its managers, Li Na as a
 * second client: a text each way, the sender's ack, and each side's read receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class ImExchangeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void textBothWaysWithAckAndReadReceipt() throws Exception {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // Session type 1 with peer 102; the session key used below for this chat is "1_102".
            TextMessageBean sent = TextMessageBean.createSendingMessageBean("hello Li Na", 1, 102);
            IMMessageManager.instance().sendMessage(sent);
            IMMessage.IMMsgData received = lina.receive();
            assertEquals("hello Li Na", ImTestClient.text(received));
            assertEquals(101, received.getFromUserId());
            // The ack replaces the bean's id with the one the server assigned, which is the id 102
            // received.
            await("no ack", () -> sent.getSendStatus() == 3 && (int) sent.getMsgId() == received.getMsgId());

            lina.markRead(102, 101, received.getMsgId());
            await("no read receipt", () -> IMUnreadManager.INSTANCE.getLastAckMsgId("1_102") == received.getMsgId());

            // Sent from 102 to 101 in session type 1; the returned server id is what the stored
            // copy must carry.
            int answer = lina.sendText(102, 1, 101, "hello Zhang Wei");
            await("answer not stored", () -> {
                MessageBean stored = MessageDaoHelper.instance().getLatestMessageBySessionKey("1_102");
                return stored != null && (int) stored.getMsgId() == answer && "hello Zhang Wei".equals(stored.getMsgContent());
            });
            // Reading up to the answer on 101's side must reach 102 as a read notify, naming 101
            // as the reader.
            IMMessageManager.instance().requestReadMessage(1, 102, answer);
            IMMessage.IMMsgDataReadNotify read = lina.readReceipt();
            assertEquals(101, read.getUserId());
            assertEquals(answer, read.getMsgId());
        }
    }
}
