package com.peldeno.cc.imservice.manager.message;

import com.peldeno.cc.data.bean.message.MessageBean;

/**
 * 消息接收入库成功后的回调
 *
 */
public interface IMMessageCallback {
    /**
     * 单条消息保存以后的回调
     * 也可以在此之前做一些预处理 正在输入等
     */
    public void onMessageSave(MessageBean entity);
}
