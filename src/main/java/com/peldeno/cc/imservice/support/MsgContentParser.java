/*
 * Classifies raw chat content by the marker strings it contains, and splits content into the
 * segments wrapped by the opening and closing markers.
 */
package com.peldeno.cc.imservice.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析聊天内容
 */

public class MsgContentParser {

    /**
     * 处理出各种类型消息收发内容,主要处理自定义 图文/语音/位置 消息类型
     * 返回值：1 文本，3 图文，4 群聊图文组合，5 发送位置，7 最新消息
     */
    public static int getMsgContentType(String msgContent) {
        // This check comes first, so content carrying both markers is typed 3 or 4 even if it also
        // contains msgtype:7. A null argument throws NullPointerException here.
        if (msgContent.contains("&$#@~^@[{:") && msgContent.contains(":}]&$~@#@")) {
            // A | anywhere in the content selects the group combination type.
            if (msgContent.contains("|")) {
                return 4;  // 群聊图文组合
            } else {
                return 3;  // 图文
            }
        } else if (msgContent.contains("msgtype:7") && msgContent.contains("&$#@~^@[{:")) {
            return 7;  // 最新消息
        } else if (msgContent.contains("%LO%}CA%TI!ON!")) {
            return 5;  // 发送位置
        } else {
            return 1;  // 文本
        }
    }

    /**
     * @Description 获取文本类型消息内容
     */
    private static String getOrdinaryTextContent(String contentPrefixSuffix) {
        return "";
    }

    /**
     * @Description 获取图片类型消息内容
     */
    private static String getOrdinaryImageMsgContent(String contentPrefixSuffix) {
        return "";
    }

    /**
     * 字符串 &$#@~^@[{:xxx:}]&$~@#@ msgtype:1 &$#@~^@[{:1:}]&$~@#@  &$#@~^@[{:http//xxx:}]&$~@#@
     * 拆分出被分隔符包裹的各段内容
     */
    private static List<String> splitMixMessageContent(String origin) {
        List<String> textMessageList = new ArrayList<String>();
        if (origin.contains("&$#@~^@[{:")) {
            // split takes a regex, so the marker's $, ^, [ and { characters are escaped.
            String[] content1 = origin.split("&\\$#@~\\^@\\[\\{:");
            for (String content_child : content1) {
                // Example: opener, aa, closer, bb splits into an empty string, which is skipped,
                // and aa-closer-bb, which the inner split turns into aa and bb. Text before the
                // first opener is dropped unless it contains the closing marker.
                if (!TextUtils.isEmpty(content_child)) {
                    // :}]&$~@#@aa  或  :}]&$~@#@bbbb;:}]&$~@#@cc
                    if (content_child.contains(":}]&$~@#@")) {
                        String[] content2 = content_child.split(":\\}\\]&\\$~@#@");
                        for (String content_ele : content2) {
                            if (!TextUtils.isEmpty(content_ele)) {
                                textMessageList.add(content_ele);
                            }
                        }
                    }
                }
            }
        }
        return textMessageList;
    }
}
