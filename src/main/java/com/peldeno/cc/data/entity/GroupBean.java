/*
 * Model of a group as a greenDAO row, unique on groupId and Parcelable. Members are stored as one
 * string of "id,status" pairs joined by "|". buildNormalUserIds parses that string into a cached
 * list of ids whose status is 0. getNormalUserIds builds the cache on first use, and
 * getGroupUserIds and getGroupCount read it. The cache is not a column but does travel in the
 * Parcel.
 */
package com.peldeno.cc.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peldeno.common.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 群组，表 GROUP_BEAN，按 groupId 唯一。
 * users 为群成员："id,status|id,status"，status 0 为正常成员，1 为已移出
 */
@Entity
public class GroupBean extends BaseBean implements Parcelable {

    /**
     * Local row key, null until greenDAO inserts the group.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * Unique index, so one row per groupId.
     */
    @Unique
    private int groupId;

    private String name;

    private String avatarUrl;

    private int adminId;

    private int type;

    private int status;

    /**
     * Raw member list such as "101,0|102,1". The cached id list is derived from it.
     */
    private String users;

    private int created;

    private String pinyinName;

    private String pinyinFirstChars;

    /**
     * 正常成员（status 0）的 id，由 users 生成
     */
    @Transient
    private List<Integer> normalUserIds;

    /**
     * Takes the persisted columns only. normalUserIds starts null and is filled lazily by
     * getNormalUserIds.
     */
    public GroupBean(Long id, int groupId, String name, String avatarUrl, int adminId, int type, int status, String users, int created, String pinyinName, String pinyinFirstChars) {
        this.id = id;
        this.groupId = groupId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.adminId = adminId;
        this.type = type;
        this.status = status;
        this.users = users;
        this.created = created;
        this.pinyinName = pinyinName;
        this.pinyinFirstChars = pinyinFirstChars;
    }

    public GroupBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPinyinFirstChars() {
        return pinyinFirstChars;
    }

    public void setPinyinFirstChars(String pinyinFirstChars) {
        this.pinyinFirstChars = pinyinFirstChars;
    }

    /**
     * 由 users 重新生成正常成员 id 列表
     */
    public void buildNormalUserIds() {
        // Starts a new list on every call, so a rebuild replaces old ids. Empty or null users
        // leave an empty list, not null.
        normalUserIds = new ArrayList<>();
        if (TextUtils.isEmpty(users)) {
            return;
        }
        // Trace for "101,0|102,1|103, 0": 101 is kept, 102 is dropped because its status is 1, and
        // 103 is kept because the status is trimmed. The result is [101, 103]. A part without
        // exactly two comma pieces is skipped. A kept id that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        for (String user : users.split("\\|")) {
            String[] idStatus = user.split(",");
            if (idStatus.length == 2 && "0".equals(idStatus[1].trim())) {
                normalUserIds.add(Integer.valueOf(idStatus[0].trim()));
            }
        }
    }

    /**
     * 未生成时按 users 生成（从数据库读出的群）
     */
    public List<Integer> getNormalUserIds() {
        // Builds only when nothing is cached yet. Because setUsers does not clear the cache, the
        // old ids remain after a change until buildNormalUserIds is called again. When users is
        // null the result stays null.
        if (normalUserIds == null && users != null) {
            buildNormalUserIds();
        }
        return normalUserIds;
    }

    /**
     * 正常成员 id，以逗号分隔
     */
    public String getGroupUserIds() {
        List<Integer> userIds = getNormalUserIds();
        // For ids [101, 103] this gives "101,103". A null list gives "".
        return userIds == null ? "" : TextUtils.join(",", userIds);
    }

    /**
     * 正常成员人数
     */
    public int getGroupCount() {
        List<Integer> userIds = getNormalUserIds();
        // For the list [101, 103] this gives 2. A null list counts as 0.
        return userIds == null ? 0 : userIds.size();
    }

    @SuppressWarnings("unchecked")
    protected GroupBean(Parcel in) {
        // The read order must mirror writeToParcel field by field.
        id = (Long) in.readValue(Long.class.getClassLoader());
        groupId = in.readInt();
        name = in.readString();
        avatarUrl = in.readString();
        adminId = in.readInt();
        type = in.readInt();
        status = in.readInt();
        users = in.readString();
        created = in.readInt();
        pinyinName = in.readString();
        pinyinFirstChars = in.readString();
        // normalUserIds is restored with readValue. A null list written by writeValue comes back
        // null, so the receiver rebuilds it lazily from users.
        normalUserIds = (List<Integer>) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeInt(adminId);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(users);
        dest.writeInt(created);
        dest.writeString(pinyinName);
        dest.writeString(pinyinFirstChars);
        // Writes the cached list even when it is null, so the cache state carries over to the
        // other side.
        dest.writeValue(normalUserIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel in) {
            return new GroupBean(in);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
}
