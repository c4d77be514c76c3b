/*
 * Entity for the THING table, with an auto-increment id as its only column.
 */
package com.peldeno.cc.data.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 表 THING（旧版本数据库升级时按它迁移）
 */
@Entity
public class Thing {

    /**
     * The only column. It is null until greenDAO inserts the row.
     */
    @Id(autoincrement = true)
    private Long id;

    public Thing(Long id) {
        this.id = id;
    }

    public Thing() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
