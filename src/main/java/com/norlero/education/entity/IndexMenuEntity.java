/*
 * Bundles an integer icon value, a name string and a red_track_point flag for one entry. The
 * constructor sets all three together and setters can change each later.
 */
package com.norlero.education.entity;

public class IndexMenuEntity {

    private int icon;
    private String sort_name;

    private boolean red_track_point;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public boolean isRed_track_point() {
        return red_track_point;
    }

    public void setRed_track_point(boolean red_track_point) {
        this.red_track_point = red_track_point;
    }

    /**
     * This is the only constructor, so every instance must be built with all three values. The int
     * and String are stored without any checks, and a null name is kept as null.
     */
    public IndexMenuEntity(int icon, String sort_name, boolean red_track_point) {
        this.icon = icon;
        this.sort_name = sort_name;
        this.red_track_point = red_track_point;
    }
}
