/*
 * Read-only holder of one work item as parsed. All ids are strings, not numbers. Project and
 * priority share NameVO, which carries only a name, while status exposes only its type and the
 * issue type only its organization id.
 */
package com.peldeno.cc.data.bean;

/**
 * One work item (an issue of a project) with its project, status, priority and issue type.
 */
public class WorkItemBean {
    private String issueId;
    private String issueNum;
    private String summary;
    private String projectId;
    private String typeCode;
    /**
     * projectVO and priorityVO share the NameVO type, so a change to NameVO affects both.
     */
    private NameVO projectVO;
    private StatusVO statusVO;
    private NameVO priorityVO;
    /**
     * Any of these nested objects can be null when the answer leaves it out, so callers must check
     * before reading a name, type or organization id.
     */
    private IssueTypeVO issueTypeVO;

    public String getIssueId() {
        return issueId;
    }

    public String getIssueNum() {
        return issueNum;
    }

    public String getSummary() {
        return summary;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public NameVO getProjectVO() {
        return projectVO;
    }

    public StatusVO getStatusVO() {
        return statusVO;
    }

    public NameVO getPriorityVO() {
        return priorityVO;
    }

    public IssueTypeVO getIssueTypeVO() {
        return issueTypeVO;
    }

    public static class NameVO {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class StatusVO {
        private String type;

        public String getType() {
            return type;
        }
    }

    public static class IssueTypeVO {
        private String organizationId;

        public String getOrganizationId() {
            return organizationId;
        }
    }
}
