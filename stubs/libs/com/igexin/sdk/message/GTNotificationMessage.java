// Stand-in for the Getui push SDK (not served here): only the members this app calls.
// A notification shown by the push service; this stand-in delivers payloads only (see PushManager),
// so it never produces one.
package com.igexin.sdk.message;

public class GTNotificationMessage {

    private final String taskId;

    public GTNotificationMessage(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
