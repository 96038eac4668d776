package com.norlero.education.ui.index.class_source;

/**
 * A child row of ClassSourceAdapter: its name and whether it is checked in edit mode.
 */
public class ClassSourceChildBean {
    private String mName;
    private boolean selected;

    public ClassSourceChildBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelected() {
        return selected;
    }
}
