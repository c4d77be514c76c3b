/*
 * Exercises the app's IM frame format against the stub IM server over plain sockets, without the
 * app's UI. The nested `Client` builds each frame from the app's header and buffer classes and
 * reads replies back, keeping the last decoded header. The test runs in a fixed order: Li Na logs
 * in (wrong password, then right), then Zhang Wei, so Li Na is online when his encrypted text
 * arrives. It then checks the ack's sequence number, the message Li Na receives and the read
 * notice that reaches Zhang Wei.
 */
package com.peldeno.cc.protobuf.base;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.peldeno.cc.Security;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.cc.protobuf.IMMessage;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import stubserver.ImServer;
import stubserver.State;

/**
 * Two seed users talk to the stand-in IM server through the app's frame header and encryption:
 * logins (one with a wrong password), a text message with its ack (matched by seq) and the
 * receiver's read receipt.
 */
public class ImFramingTest {

    /** One TCP client that writes and cuts frames with Header/DefaultHeader/DataBuffer. */
    private static class Client {
        /**
         * One socket per client, so each user's replies and pushes come back on their own
         * connection.
         */
        final Socket socket;
        final DataInputStream in;
        /**
         * Overwritten by every `read`, so tests look at the header of the frame just read.
         */
        Header header;

        Client(int port) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // A 5-second read timeout makes a missing reply fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
        }

        int send(int serviceId, int commandId, MessageLite body) throws Exception {
            Header h = new DefaultHeader(serviceId, commandId);
            byte[] bytes = body.toByteArray();
            // The frame length counts 16 header bytes plus the body; a 20-byte body gives 36.
            h.setLength(bytes.length + 16);
            DataBuffer frame = new DataBuffer(bytes.length + 16);
            // The encoded header goes first and the protobuf body right after it, in one buffer
            // sized for both.
            frame.writeBytes(h.encode().array());
            frame.writeBytes(bytes);
            socket.getOutputStream().write(frame.array());
            // The header's sequence number is returned so the caller can match it against the ack.
            return h.getSeqnum();
        }

        CodedInputStream read() throws Exception {
            // The length field is read first and counts its own 4 bytes: a 36-byte frame leaves 32
            // bytes to read.
            int length = in.readInt();
            byte[] frame = new byte[length];
            // The 4 length bytes are copied back in big-endian order, so the buffer holds the
            // whole frame as sent and the header decodes from byte 0.
            System.arraycopy(new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length}, 0, frame, 0, 4);
            in.readFully(frame, 4, length - 4);
            DataBuffer buffer = new DataBuffer(frame);
            header = new Header();
            header.decode(buffer);
            // The body is parsed from the same buffer the header was decoded from.
            return CodedInputStream.newInstance(buffer.getOrignalBuffer());
        }

        IMLogin.IMLoginRes login(String account, String password) throws Exception {
            // The password is encrypted with the app's `Security` before it goes in the login
            // request, as the app sends it.
            send(1, 259, IMLogin.IMLoginReq.newBuilder()
                    .setUserName(account)
                    .setPassword(new String(Security.getInstance().EncryptMsg(password)))
                    .setClientType(1)
                    .build());
            return IMLogin.IMLoginRes.parseFrom(read());
        }
    }

    @Test
    public void textMessageWithAckAndReadReceipt() throws Exception {
        // The server runs on the seed users from `stubs/seed.json`; `start` returns the port the
        // clients connect to.
        int port = new ImServer(new State(new File("stubs/seed.json"))).start(0);
        Client zhang = new Client(port);
        Client li = new Client(port);

        // A wrong password must fail with PWD_ERROR, and the same connection can then log in.
        assertEquals(IMBaseDefine.ErrorDetailCode.PWD_ERROR, li.login("lina", "wrong").getErrorDetail());
        assertEquals(IMBaseDefine.LoginResultCode.LOGIN_SUCCESS, li.login("lina", "123456").getResultcode());
        IMLogin.IMLoginRes res = zhang.login("zhangwei", "123456");
        assertEquals(IMBaseDefine.LoginResultCode.LOGIN_SUCCESS, res.getResultcode());
        // The login reply names Zhang Wei as user 101, the id used as sender below.
        assertEquals(101, res.getUserInfo().getUserId());

        // The text is encrypted before it goes in the message, and Li Na's side decrypts it below.
        String text = new String(Security.getInstance().EncryptMsg("下午三点开会"));
        int seq = zhang.send(3, 769, IMMessage.IMMsgData.newBuilder()
                .setFromUserId(101)
                .setToSessionId(102)
                .setMsgType(IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT)
                .setMessageType(IMBaseDefine.MessageType.MESSAGE_TYPE_TEXT)
                .setMsgData(ByteString.copyFromUtf8(text))
                .setRelMsgid("0")
                .build());
        IMMessage.IMMsgDataAck ack = IMMessage.IMMsgDataAck.parseFrom(zhang.read());
        // The ack must carry the same sequence number as the send that it answers.
        assertEquals(seq, zhang.header.getSeqnum());

        IMMessage.IMMsgData received = IMMessage.IMMsgData.parseFrom(li.read());
        assertEquals(769, li.header.getCommandId());
        // A message pushed to the receiver carries sequence number 0, since no request of hers
        // caused it.
        assertEquals(0, li.header.getSeqnum());
        // The receiver's message id must equal the one in the sender's ack.
        assertEquals(ack.getMsgId(), received.getMsgId());
        assertEquals(101, received.getFromUserId());
        assertEquals("下午三点开会", new String(Security.getInstance().DecryptMsg(received.getMsgData().toStringUtf8()), StandardCharsets.UTF_8));

        li.send(3, 771, IMMessage.IMMsgDataReadAck.newBuilder()
                .setUserId(102).setSessionId(101).setMsgId(received.getMsgId())
                .setSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE)
                .build());
        // Li Na's read receipt must reach Zhang Wei as a frame with command 772, for the same
        // message id.
        IMMessage.IMMsgDataReadNotify read = IMMessage.IMMsgDataReadNotify.parseFrom(zhang.read());
        assertEquals(772, zhang.header.getCommandId());
        assertEquals(102, read.getUserId());
        assertEquals(ack.getMsgId(), read.getMsgId());
    }
}
