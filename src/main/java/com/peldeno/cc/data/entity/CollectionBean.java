/*
 * Model of one favorited message, saved as a greenDAO table row and passed between Android
 * components as a Parcelable. Each row is keyed by an auto-increment id and also held unique on
 * collectionId. The list adapter uses contentType as the row's view type. The checked flag is kept
 * out of the table but is written into the Parcel, so a selection made while editing survives
 * being passed on. getFilterContent and getMessageYear derive display values from the stored
 * content and contentCreated.
 */
package com.peldeno.cc.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.common.base.BaseBean;
import com.peldeno.common.utils.DateUtil;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 收藏，表 COLLECTION_BEAN，按 collectionId 唯一。列表的条目类型为 contentType（1 文本、2 语音、3 图片、4 文件、5 位置、15 表情）
 */
@Entity
public class CollectionBean extends BaseBean implements Parcelable, MultiItemEntity {

    /**
     * Local row key. It is a boxed Long so it can stay null until greenDAO assigns a value on
     * insert.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * The unique index allows one row per collectionId, so saving the same favorite twice hits
     * that constraint instead of adding a second row.
     */
    @Unique
    private int collectionId;

    private int senderId;

    private int receiverId;

    private int sessionType;

    private String collectionTime;

    private int status;

    private int msgType;

    private int msgId;

    private String content;

    /**
     * Drives getItemType, so whatever value is stored here selects the row layout in the
     * multi-type list.
     */
    private int contentType;

    private int messageType;

    /**
     * Read as a timestamp by getMessageYear. collectionTime is a separate string field and is not
     * used for that.
     */
    private long contentCreated;

    /**
     * 编辑时是否选中
     */
    @Transient
    private boolean checked;

    public CollectionBean(Long id, int collectionId, int senderId, int receiverId, int sessionType, String collectionTime, int status, int msgType, int msgId, String content, int contentType, int messageType, long contentCreated) {
        this.id = id;
        this.collectionId = collectionId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.sessionType = sessionType;
        this.collectionTime = collectionTime;
        this.status = status;
        this.msgType = msgType;
        this.msgId = msgId;
        this.content = content;
        this.contentType = contentType;
        this.messageType = messageType;
        this.contentCreated = contentCreated;
    }

    public CollectionBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getContentCreated() {
        return contentCreated;
    }

    public void setContentCreated(long contentCreated) {
        this.contentCreated = contentCreated;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns contentType unchanged. A contentType the adapter has no layout for therefore reaches
     * the adapter as-is.
     */
    @Override
    public int getItemType() {
        return contentType;
    }

    /**
     * 显示和复制用的内容（反转义 xml 字符）
     */
    public String getFilterContent() {
        // A null content gives "" rather than null. Otherwise XML entities are decoded, for
        // example "a &lt; b &amp; c" becomes "a < b & c", so the user sees and copies the plain
        // characters.
        return content == null ? "" : StringEscapeUtils.unescapeXml(content);
    }

    /**
     * 被收藏消息的年份
     */
    public String getMessageYear() {
        // Year text is computed by DateUtil from contentCreated on every call. Nothing is cached.
        return DateUtil.getYearFromTimeStamp(contentCreated);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    @SuppressWarnings("unchecked")
    protected CollectionBean(Parcel in) {
        // readValue is paired with writeValue so that a null id survives the round trip. readLong
        // could not carry null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        collectionId = in.readInt();
        senderId = in.readInt();
        receiverId = in.readInt();
        sessionType = in.readInt();
        collectionTime = in.readString();
        status = in.readInt();
        msgType = in.readInt();
        msgId = in.readInt();
        content = in.readString();
        contentType = in.readInt();
        messageType = in.readInt();
        contentCreated = in.readLong();
        // checked travels as one byte, where any non-zero value means true.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag along with the value, which lets a null id be written.
        dest.writeValue(id);
        dest.writeInt(collectionId);
        dest.writeInt(senderId);
        dest.writeInt(receiverId);
        dest.writeInt(sessionType);
        dest.writeString(collectionTime);
        dest.writeInt(status);
        dest.writeInt(msgType);
        dest.writeInt(msgId);
        dest.writeString(content);
        dest.writeInt(contentType);
        dest.writeInt(messageType);
        dest.writeLong(contentCreated);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this factory to rebuild beans and arrays from a Parcel. It delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<CollectionBean> CREATOR = new Creator<CollectionBean>() {
        @Override
        public CollectionBean createFromParcel(Parcel in) {
            return new CollectionBean(in);
        }

        @Override
        public CollectionBean[] newArray(int size) {
            return new CollectionBean[size];
        }
    };
}
