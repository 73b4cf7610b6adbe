package com.velvira.bigseva.model;

/**
 * A stored push message: row id (null before it is saved), the text and the time it arrived.
 */
public class Notification {
    private String id;
    private String message;
    private String date;

    public Notification(String id, String message, String date) {
        this.id = id;
        this.message = message;
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
