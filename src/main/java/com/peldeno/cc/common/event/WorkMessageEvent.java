package com.peldeno.cc.common.event;

/**
 * A work item changed: eventType 1 added, 2 removed, 3 changed; the data says which item
 * (itemType 1 reminder/to-do, 3 notice, 4 and 5 news) and, for group notices, the group.
 */
public class WorkMessageEvent {

    private final int eventType;
    private final EventData eventData;

    public WorkMessageEvent(int eventType, EventData eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public EventData getEventData() {
        return eventData;
    }

    public static class EventData {
        private int itemType;
        private int itemId;
        private int groupId;

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }
    }
}
