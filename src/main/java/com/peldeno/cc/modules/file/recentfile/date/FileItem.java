/*
 * Row model for one file message under a month header, always reporting the file-row view type.
 */
package com.peldeno.cc.modules.file.recentfile.date;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.file.recentfile.SendAndReceiveAdapter;

import java.io.Serializable;

public class FileItem implements MultiItemEntity, Serializable {
    private String date;

    @Override
    public int getItemType() {
        return SendAndReceiveAdapter.Type_Level_1;
    }

    private MessageBean messageBean;

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Items are equal when their message beans are equal, which the adapter's contains and remove
     * calls rely on. Any object that is not a FileItem falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileItem) {
            FileItem fileItem = (FileItem) obj;
            return messageBean.equals(fileItem.getMessageBean());
        }
        return super.equals(obj);
    }
}
