package com.valmelia.bean;

/**
 * The data of a ChangeDate: points in total and points just awarded.
 */
public class ChangeScoreBean {
    private String sumPoints;
    private String newPoints;

    public String getSumPoints() {
        return sumPoints;
    }

    public String getNewPoints() {
        return newPoints;
    }
}
