package com.norlero.education.entity;

/**
 * About-us data (config/aboutUs): the service telephone.
 */
public class AboutUsEntity {

    private String telephone;

    public String getTelephone() {
        return telephone;
    }
}
