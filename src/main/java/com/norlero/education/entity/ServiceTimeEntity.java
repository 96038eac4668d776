package com.norlero.education.entity;

/**
 * The server's time in seconds since 1970 (config/getTime).
 */
public class ServiceTimeEntity {

    private int time;

    public int getTime() {
        return time;
    }
}
