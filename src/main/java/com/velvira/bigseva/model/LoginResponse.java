/*
 * Answer of a login call: a status, a message and a Data payload, read only through getters.
 */
package com.velvira.bigseva.model;

public class LoginResponse {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
