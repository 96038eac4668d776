/*
 * Wraps one boolean flag, bottle, which reads false until setBottle changes it.
 */
package com.norlero.education.entity;

public class InformationTrackPointEntity {

    private boolean bottle;

    public boolean isBottle() {
        return bottle;
    }

    public void setBottle(boolean bottle) {
        this.bottle = bottle;
    }
}
