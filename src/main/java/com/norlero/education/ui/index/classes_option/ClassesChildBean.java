package com.norlero.education.ui.index.classes_option;

import java.io.Serializable;

/**
 * Child row of a ClassesGroupBean: a name and whether it is picked. Serializable, since the group
 * list travels in the result Intent.
 */
public class ClassesChildBean implements Serializable {
	private String mName;// 名称
	private boolean selected;

	public ClassesChildBean(String name, boolean selected) {
		mName = name;
		this.selected = selected;
	}

	public String getName() {
		return mName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
