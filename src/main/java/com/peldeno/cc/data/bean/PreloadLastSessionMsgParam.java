/*
 * Gson-mapped request body holding a size, a user id and a list of TargetIdsDTO entries. Each
 * entry names one session by its type and its long target id. The list starts empty, so callers
 * can append entries to it directly.
 */
package com.peldeno.cc.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PreloadLastSessionMsgParam {

    /**
     * size : 1
     * targetIds : [{"sessionType":1,"targetId":469180612616192},
     * {"sessionType":1,"targetId":470624226791424},
     * {"sessionType":1,"targetId":470624550637568}]
     * userId : 2960
     */

    @SerializedName("size")
    private Integer size;
    @SerializedName("userId")
    private Integer userId;
    /**
     * Starts as an empty ArrayList, so getTargetIds().add works on a new instance. setTargetIds
     * replaces the list, and passing null ends that guarantee.
     */
    @SerializedName("targetIds")
    private List<TargetIdsDTO> targetIds = new ArrayList<>();

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public List<TargetIdsDTO> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(List<TargetIdsDTO> targetIds) {
        this.targetIds = targetIds;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * One session key. The only constructor takes both values.
     */
    public static class TargetIdsDTO {
        /**
         * sessionType : 1
         * targetId : 469180612616192
         */

        @SerializedName("sessionType")
        private Integer sessionType;
        /**
         * A Long is needed because sample ids such as 469180612616192 exceed the int maximum of
         * 2147483647.
         */
        @SerializedName("targetId")
        private Long targetId;

        public TargetIdsDTO(Integer sessionType, Long targetId) {
            this.sessionType = sessionType;
            this.targetId = targetId;
        }

        public Integer getSessionType() {
            return sessionType;
        }

        public void setSessionType(Integer sessionType) {
            this.sessionType = sessionType;
        }

        public Long getTargetId() {
            return targetId;
        }

        public void setTargetId(Long targetId) {
            this.targetId = targetId;
        }
    }
}
