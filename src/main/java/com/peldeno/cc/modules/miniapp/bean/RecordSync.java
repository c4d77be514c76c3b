/*
 * Holds one sync record: which data kind was synced, for which user, and at which version number.
 * All fields are nullable wrappers, and the no-arg constructor plus setters let it be filled field
 * by field.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.peldeno.common.base.BaseBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述:同步记录
 */
public class RecordSync extends BaseBean {

    /**
     * Codes stored in datatype; each is a distinct small integer from 1 to 4.
     */
    public static final int SYNC_TYPE_COMMON = 0x1;

    public static final int SYNC_TYPE_PERSONAL = 0x2;
    public static final int SYNC_TYPE_INFO = 0x3;//个人信息
    public static final int SYNC_TYPE_BANNER = 0x4;


    /**
     * Source-only marker for fields, parameters and methods holding one of the codes; it enforces
     * no range.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
   public @interface SyncDataType {
    }
    Long id;  // 记录id
    Integer datatype;  //同步记录数据类型
    String uid;// 用户id
    /**
     * Nullable, so unboxing an unset version into an int throws NullPointerException.
     */
    Integer syncVesion;// 同步记录版本号

    public RecordSync(Long id, Integer datatype, String uid, Integer syncVesion) {
        this.id = id;
        this.datatype = datatype;
        this.uid = uid;
        this.syncVesion = syncVesion;
    }

    public RecordSync() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDatatype() {
        return datatype;
    }

    public void setDatatype(Integer datatype) {
        this.datatype = datatype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getSyncVesion() {
        return syncVesion;
    }

    public void setSyncVesion(Integer syncVesion) {
        this.syncVesion = syncVesion;
    }

}
