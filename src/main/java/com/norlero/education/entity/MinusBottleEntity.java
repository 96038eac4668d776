package com.norlero.education.entity;

/**
 * A picture URL: the splash picture (start/index) and the bottle background
 * (minus_bottle/index).
 */
public class MinusBottleEntity {

    private String pic;

    public String getPic() {
        return pic;
    }
}
