/*
 * Holds one picture string, pic, read through its only getter.
 */
package com.norlero.education.entity;

public class HelpInfoEntity {
    private String pic;

    public String getPic() {
        return pic;
    }
}
