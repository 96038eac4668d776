package com.norlero.education.entity;

/**
 * The signed-in user's score of one exam and the class figures, kept as the server's text.
 */
public class ResultReportEntity {
    private String title;
    private String my_score;
    private String avg;
    private String max;
    private String min;

    public String getTitle() {
        return title;
    }

    public String getMy_score() {
        return my_score;
    }

    public String getAvg() {
        return avg;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }
}
