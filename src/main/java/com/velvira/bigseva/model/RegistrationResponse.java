package com.velvira.bigseva.model;

/**
 * Plain answer of most calls: status "true"/"false" and a message (for example the new reg id
 * after registration, or the new wallet balance after a wallet order).
 */
public class RegistrationResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
