/*
 * Section list entry that holds either a header string or a MessageBean. Its equality and hashing
 * follow that content, so two entries with the same header text or equal messages match each
 * other.
 */
package com.peldeno.cc.data.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.peldeno.cc.data.bean.message.MessageBean;

public class ImageMsgSectionBean extends SectionEntity<MessageBean> {

    public ImageMsgSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ImageMsgSectionBean(MessageBean messageBean) {
        super(messageBean);
    }

    @Override
    public int hashCode() {
        // Headers hash by their text and items by their MessageBean. An item whose message is null
        // falls back to the superclass hash.
        if (isHeader) {
            return header.hashCode();
        } else if (t != null) {
            return t.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImageMsgSectionBean) {
            // A header is only compared with another header, and an item with another item when
            // both messages are non-null. Every other pairing falls through to super.equals.
            if (((ImageMsgSectionBean) obj).isHeader && isHeader) {
                return header.equals(((ImageMsgSectionBean) obj).header);
            } else if (!((ImageMsgSectionBean) obj).isHeader
                    && !isHeader
                    && t != null
                    && ((ImageMsgSectionBean) obj).t != null) {
                return t.equals(((ImageMsgSectionBean) obj).t);
            }
        }
        return super.equals(obj);
    }
}
