package com.norlero.education.entity;

/**
 * An agreement's HTML text (config/getAgreement).
 */
public class AgreementEntity {

    private String agreement;

    public String getAgreement() {
        return agreement;
    }
}
