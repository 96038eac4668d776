/*
 * Holds contact details: two phone numbers, an email, a text and an image given as a string. Every
 * field is read-only through a getter.
 */
package com.norlero.education.entity;

/**
 * Contact details; emaill is the server's spelling.
 */
public class CooperationEntity {
    private String phone_1;
    private String phone_2;
    private String emaill;
    private String tell_we_text;
    private String tell_we_img;

    public String getPhone_1() {
        return phone_1;
    }

    public String getPhone_2() {
        return phone_2;
    }

    public String getEmaill() {
        return emaill;
    }

    public String getTell_we_text() {
        return tell_we_text;
    }

    public String getTell_we_img() {
        return tell_we_img;
    }
}
