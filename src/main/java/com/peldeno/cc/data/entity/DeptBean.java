/*
 * Model of one department as a greenDAO table row, keyed by an auto-increment id and unique on
 * deptId. It only holds and exposes stored values. Nothing is computed, and unlike CollectionBean
 * and GroupBean it is not Parcelable.
 */
package com.peldeno.cc.data.entity;

import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 部门，表 DEPT_BEAN，按 deptId 唯一
 */
@Entity
public class DeptBean extends BaseBean {

    /**
     * Local row key. It is null until greenDAO inserts the row.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * Unique index, so a second row with the same deptId conflicts with the existing one.
     */
    @Unique
    private int deptId;

    private int parentId;

    private String name;

    private int sort;

    private int type;

    private int status;

    /**
     * The pinyin fields are stored as they are set. Nothing in this class derives them from name.
     */
    private String pinyinName;

    private String pinyinFirstChars;

    /**
     * Constructor over all persisted columns in declaration order. This is the form greenDAO uses
     * to build a bean from a row.
     */
    public DeptBean(Long id, int deptId, int parentId, String name, int sort, int type, int status, String pinyinName, String pinyinFirstChars) {
        this.id = id;
        this.deptId = deptId;
        this.parentId = parentId;
        this.name = name;
        this.sort = sort;
        this.type = type;
        this.status = status;
        this.pinyinName = pinyinName;
        this.pinyinFirstChars = pinyinFirstChars;
    }

    public DeptBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

}
