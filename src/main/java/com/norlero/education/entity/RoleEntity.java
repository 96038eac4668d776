/*
 * Holds one integer, role_status, with no range check; it reads 0 until set.
 */
package com.norlero.education.entity;

public class RoleEntity {

    private int role_status;

    public int getRole_status() {
        return role_status;
    }

    public void setRole_status(int role_status) {
        this.role_status = role_status;
    }
}
