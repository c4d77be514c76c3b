/*
 * Mutable holder that pairs a group-change code with the affected GroupBean; the EventType
 * annotation groups codes 1 to 6.
 */
package com.peldeno.cc.common.event;

import androidx.annotation.IntDef;

import com.peldeno.cc.data.entity.GroupBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class GroupEvent {

    public static final int ADD_USER = 1;
    public static final int DELETE_USER = 2;
    public static final int DISSOLVE_GROUP = 3;
    public static final int CHANGE_GROUP_NAME = 4;
    public static final int CHANGE_GROUP_MANAGER = 5;
    public static final int CREATE_GROUP = 6;

    private int event ;
    private GroupBean groupBean;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public GroupBean getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }

    /**
     * Neither argument is checked, so a null GroupBean or a code outside 1 to 6 is stored as
     * given.
     */
    public GroupEvent(int event, GroupBean groupBean) {
        this.event = event;
        this.groupBean = groupBean;
    }


    /**
     * Source retention with FIELD, PARAMETER and METHOD targets lets lint check values at those
     * sites. The plain int in the constructor and setter is not annotated, so nothing checks it
     * there.
     */
    @IntDef({ADD_USER,
            DELETE_USER,
            DISSOLVE_GROUP,
            CHANGE_GROUP_NAME,
            CHANGE_GROUP_MANAGER,
            CREATE_GROUP})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD,ElementType.PARAMETER,ElementType.METHOD})
    public @interface EventType{}
}
