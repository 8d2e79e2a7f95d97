/*
 * One red packet: its id, amount, the times it was received and expires, and the minimum order
 * total needed to use it.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * A red packet of the user.
 */
public class RedPaper {

    private String id;
    private double value;
    /**
     * Because the field is named getTime, its getter reads getGetTime.
     */
    private String getTime;
    private String endTime;
    /**
     * An int threshold, so an order total such as 99.5 must be compared against it as a double.
     */
    private int minPayCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getMinPayCount() {
        return minPayCount;
    }

    public void setMinPayCount(int minPayCount) {
        this.minPayCount = minPayCount;
    }

}
