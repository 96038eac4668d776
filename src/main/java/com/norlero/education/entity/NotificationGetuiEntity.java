/*
 * Holds a pass-through push as its title, its message text and the extras naming what to open. It
 * reuses NotificationEntity.ExtrasBean, so both kinds of push are read the same way.
 */
package com.norlero.education.entity;

/**
 * A pass-through push message.
 */
public class NotificationGetuiEntity {
    private String title;
    private String message;
    private NotificationEntity.ExtrasBean extras;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public NotificationEntity.ExtrasBean getExtras() {
        return extras;
    }
}
