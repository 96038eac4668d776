package com.norlero.education.entity;

/**
 * Only the extras of a push message are read, straight from its JSON.
 */
public class NotificationEntity {
    /**
     * What a push opens: obj_type names the screen ("notice", ...), obj_id the record.
     */
    public static class ExtrasBean {
        private String obj_type;
        private int obj_id;
        private int is_urgent_notice;

        public String getObj_type() {
            return obj_type;
        }

        public int getObj_id() {
            return obj_id;
        }

        public int getIs_urgent_notice() {
            return is_urgent_notice;
        }
    }
}
