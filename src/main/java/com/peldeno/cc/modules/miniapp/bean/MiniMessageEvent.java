/*
 * Either names an event type or carries a snapshot of mini app lists: personal entries, grouped
 * item models, common entries, a post list and one selected AppPersonal. The two constructors fill
 * disjoint fields, so receivers must check which kind they got. The type constructor leaves every
 * list null, and the list constructor leaves the type at EVENT_NONE.
 */
package com.peldeno.cc.modules.miniapp.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MiniMessageEvent {

    /**
     * EVENT_NONE also marks an event that carries lists.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_REFRESH_LOCAL_LIST = 1;

    private int eventType = EVENT_NONE;

    public int getEventType() {
        return eventType;
    }

    /**
     * Source-retained marker with no value constraint; it checks nothing at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    public MiniMessageEvent(int _eventType) {
        this.eventType = _eventType;
    }


    private ArrayList<AppPersonal> mList;
    private ArrayList<RecycleItemModel> mDatas;
    private List<AppCommon>appCommonList;
    private ArrayList<AppPersonal> postList;
    private AppPersonal appCommon;

    public MiniMessageEvent(ArrayList<AppPersonal> mList, ArrayList<RecycleItemModel> mDatas, List<AppCommon> appCommonList, ArrayList<AppPersonal> postList, AppPersonal appCommon) {
        this.mList = mList;
        this.mDatas = mDatas;
        this.appCommonList = appCommonList;
        this.postList = postList;
        this.appCommon = appCommon;
    }

    public ArrayList<AppPersonal> getmList() {
        return mList;
    }

    public  ArrayList<RecycleItemModel> getmDatas() {
        return mDatas;
    }

    public List<AppCommon> getAppCommonList() {
        return appCommonList;
    }

    public void setAppCommonList(List<AppCommon> appCommonList) {
        this.appCommonList = appCommonList;
    }

    /**
     * Exposes postList as a List, though the setter requires an ArrayList.
     */
    public List<AppPersonal> getPostList() {
        return postList;
    }

    public void setPostList(ArrayList<AppPersonal> postList) {
        this.postList = postList;
    }

    public void setmList(ArrayList<AppPersonal> mList) {
        this.mList = mList;
    }

    public void setmDatas(ArrayList<RecycleItemModel> mDatas) {
        this.mDatas = mDatas;
    }


    public AppPersonal getAppCommon() {
        return appCommon;
    }

    public void setAppCommon(AppPersonal appCommon) {
        this.appCommon = appCommon;
    }



}
