/*
 * Holds one class group for the expandable list: its child entries, its name and a group-level
 * selected flag. The adapter reads the children through the base group interface. checkAllChild
 * copies one selection value onto every child in the list. Serializable lets a list of groups be
 * put in an Intent extra.
 */
package com.norlero.education.ui.index.classes_option;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.io.Serializable;
import java.util.List;

public class ClassesGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<ClassesChildBean>,
		Serializable {
	private List<ClassesChildBean> mList;// 子对象集合
	private String mName;// 组名
	private boolean selected;

	public ClassesGroupBean(List<ClassesChildBean> list, String name, boolean selected) {
		mList = list;
		mName = name;
		this.selected = selected;
	}

	/**
	 * The selected flag keeps its default of false here.
	 */
	public ClassesGroupBean(List<ClassesChildBean> list, String name) {
		mList = list;
		mName = name;
	}

	/**
	 * 全选or全不选
	 */
	public void checkAllChild(boolean checked) {
		// The list must be non-null. Setting each child back at the same index stores the same
		// object again, so only the setSelected call changes anything.
		for (int i = 0; i < mList.size(); i++) {
			ClassesChildBean sampleChildBean = mList.get(i);
			sampleChildBean.setSelected(checked);
			mList.set(i, sampleChildBean);
		}
	}

	@Override
	public int getChildCount() {
		return mList.size();
	}

	@Override
	public boolean isExpandable() {
		// A group with an empty list reports itself as not expandable, so the adapter hides its
		// arrow.
		return getChildCount() > 0;
	}

	public List<ClassesChildBean> getList() {
		return mList;
	}

	public void setList(List<ClassesChildBean> list) {
		mList = list;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public ClassesChildBean getChildAt(int childIndex) {
		// An index past the end returns null instead of throwing; with three children, index 3
		// gives null. A negative index still reaches get and throws.
		return mList.size() <= childIndex ? null : mList.get(childIndex);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
