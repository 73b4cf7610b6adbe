/*
 * Pairs a day with a quantity, both Strings, set together by the only constructor and changeable
 * through setters.
 */
package com.velvira.bigseva.model;

public class Days {
    private String day;
    private String qty;

    public Days(String day, String qty) {
        this.day = day;
        this.qty = qty;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
