package com.norlero.education.entity;

/**
 * One entry of a delete request: notice_type 2 for homework (message type 3), 1 otherwise.
 */
public class NoticeDelEntity {
    private int notice_id;
    private int notice_type;

    public NoticeDelEntity() {
    }

    public NoticeDelEntity(int notice_id, int notice_type) {
        this.notice_id = notice_id;
        this.notice_type = notice_type;
    }

    public void setNotice_id(int notice_id) {
        this.notice_id = notice_id;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }
}
