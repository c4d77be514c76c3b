package com.peldeno.cc.protobuf.helper;

import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.protobuf.IMBaseDefine;

/**
 * JavaBean与ProtoBuf转换工具类: the app's int codes to the protocol's enums (the reverse of
 * ProtoBuf2JavaBean).
 */
public class Java2ProtoBuf {

    /** 1 single, 2 group; anything else throws. */
    public static IMBaseDefine.SessionType getProtoSessionType(int sessionType) {
        IMBaseDefine.SessionType type = IMBaseDefine.SessionType.forNumber(sessionType);
        if (type == null) {
            throw new IllegalArgumentException("sessionType is illegal,cause by #getProtoSessionType#" + sessionType);
        }
        return type;
    }

    /** 1/2 single text/audio, 17/18 group text/audio, 24 group transfer; anything else throws. */
    public static IMBaseDefine.MsgType getProtoMsgType(int msgType) {
        IMBaseDefine.MsgType type = IMBaseDefine.MsgType.forNumber(msgType);
        if (type == null) {
            throw new IllegalArgumentException("msgType is illegal,cause by #getProtoMsgType#" + msgType);
        }
        return type;
    }

    /** The bean's message type (1 text, 2 voice, 3 image, 4 file, 5 location, 7 notice, 14, 15); unset is text. */
    public static IMBaseDefine.MessageType getMessageType(MessageBean messageBean) {
        IMBaseDefine.MessageType type = IMBaseDefine.MessageType.forNumber(messageBean.getMessageType());
        return type == null ? IMBaseDefine.MessageType.MESSAGE_TYPE_TEXT : type;
    }
}
