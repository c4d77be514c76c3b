/*
 * A mutable row of the forward lists, one per target session, filled through setters. selected
 * marks whether the row is picked, and id holds the order of picking. The row is Serializable so
 * whole rows can travel in an Intent. Its fields are primitives and strings, which all serialize
 * as they are. The item type is fixed at 1, which tells these rows apart from ForwardTitleBean's 0
 * in the same list.
 */
package com.peldeno.cc.data.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A conversation that a message can be forwarded or shared to (a row of the forward lists, passed
 * between the forward screens in an Intent).
 */
public class ForwardSessionBean implements MultiItemEntity, Serializable {
    /**
     * Stays 0 until setId is called; it is set by the caller and is not derived from sessionId.
     */
    private long id;
    private int sessionId;
    private int sessionType;
    private String sessionKey;
    private String sessionName;
    private String pinyinName;
    private String avatarUrl;
    private boolean selected;

    /** ForwardListAdapter.FORWARD_CONTENT */
    @Override
    public int getItemType() {
        // Every instance answers 1, so an adapter never draws a session row as a title.
        return 1;
    }

    /** Order in which the session was picked. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
