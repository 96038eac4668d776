/*
 * Holds one page of system notices, each with a type, title, text and creation time. It also
 * carries a count of pending requests that belongs to the whole page rather than to any single
 * notice.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * One page of system notices; authMessageCount counts the pending requests.
 */
public class SysNoticeEntity {
    /**
     * One total for the whole response, not a per-page figure. Read it from the latest page
     * instead of adding pages together.
     */
    private int authMessageCount;
    private List<ListBean> list;

    public int getAuthMessageCount() {
        return authMessageCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int type;
        private String title;
        private String content;
        private String create_time;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
