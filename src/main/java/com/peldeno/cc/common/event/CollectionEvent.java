/*
 * Pairs an integer event tag with a list of collected items.
 */
package com.peldeno.cc.common.event;

import java.util.ArrayList;
import java.util.List;

/** 消息收集事件  */
public class CollectionEvent<T> {

    private int eventType;//事件标示
    private ArrayList<T> data ;

    public CollectionEvent(int eventType, List<T> data) {
        this.eventType = eventType;
        // A null or ArrayList argument is kept as is and shared with the caller; any other list is
        // copied.
        this.data = (data == null || data instanceof ArrayList) ? (ArrayList<T>) data : new ArrayList<T>(data);
    }

    public int getEventType() {
        return eventType;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
