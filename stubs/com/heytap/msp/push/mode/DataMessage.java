// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push.mode.DataMessage): a pass-through
// message handed to the app's DataMessageCallbackService.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
