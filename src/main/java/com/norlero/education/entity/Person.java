/*
 * Describes a person with a name, uid, role, class id, subtitle, join id and a selected flag. It
 * can serve as a row in the library's multi-type adapter and can be serialized as a whole. The
 * four constructors set larger and larger subsets of these fields and leave the rest at Java
 * defaults, 0 or null. getItemType returns 2 for every instance, so all Person rows share one view
 * type.
 */
package com.norlero.education.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Person implements MultiItemEntity, Serializable {


    @Override
    public String toString() {
        // subTitle and talk_group_join_id are left out of this text, so two instances that differ
        // only in those fields print the same.
        return "Person{" +
                "name='" + name + '\'' +
                ", uid=" + uid +
                ", role=" + role +
                ", class_id=" + class_id +
                ", selected=" + selected +
                '}';
    }

    /**
     * Every field except selected is public, so callers can change it directly without the
     * setters.
     */
    public String name;
    public int uid;
    public int role;
    public int class_id;
    public int talk_group_join_id;
    public String subTitle;
    private boolean selected;

    /**
     * class_id and talk_group_join_id stay 0 and subTitle stays null.
     */
    public Person(String name, int uid, int role, boolean selected) {
        this.selected = selected;
        this.name = name;
        this.uid = uid;
        this.role = role;
    }

    /**
     * subTitle stays null and talk_group_join_id stays 0.
     */
    public Person(String name, int uid, int role, int class_id, boolean selected) {
        this.selected = selected;
        this.name = name;
        this.uid = uid;
        this.role = role;
        this.class_id = class_id;
    }

    /**
     * talk_group_join_id stays 0.
     */
    public Person(String name, int uid, int role, int class_id, String subTitle, boolean selected) {
        this.selected = selected;
        this.name = name;
        this.uid = uid;
        this.role = role;
        this.subTitle = subTitle;
        this.class_id = class_id;
    }

    public Person(String name, int uid, int role, int class_id, String subTitle, boolean selected, int talk_group_join_id) {
        this.selected = selected;
        this.name = name;
        this.uid = uid;
        this.role = role;
        this.subTitle = subTitle;
        this.class_id = class_id;
        this.talk_group_join_id = talk_group_join_id;
    }

    @Override
    public int getItemType() {
        // Fixed at 2 whatever the field values. equals is not overridden either, so two Persons
        // with the same uid still count as different objects in list lookups.
        return 2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getTalk_group_join_id() {
        return talk_group_join_id;
    }

    public void setTalk_group_join_id(int talk_group_join_id) {
        this.talk_group_join_id = talk_group_join_id;
    }
}
