/*
 * Carries eight separate boolean flags, each read through an isX getter and written through a setX
 * setter. No method combines them or derives one from another.
 */
package com.norlero.education.entity;

public class MessageTrackPointEntity {

    private boolean dynamic;
    private boolean interflow;
    private boolean notify;
    private boolean leave;
    private boolean topic;
    /**
     * system_auth, system_apply and system are three independent fields. Setting one never changes
     * the other two, and all of them start false under the implicit constructor, like the other
     * five flags.
     */
    private boolean system_auth;
    private boolean system_apply;
    private boolean system;

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public boolean isInterflow() {
        return interflow;
    }

    public void setInterflow(boolean interflow) {
        this.interflow = interflow;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isLeave() {
        return leave;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }

    public boolean isTopic() {
        return topic;
    }

    public void setTopic(boolean topic) {
        this.topic = topic;
    }

    public boolean isSystem_auth() {
        return system_auth;
    }

    public void setSystem_auth(boolean system_auth) {
        this.system_auth = system_auth;
    }

    public boolean isSystem_apply() {
        return system_apply;
    }

    public void setSystem_apply(boolean system_apply) {
        this.system_apply = system_apply;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }
}
