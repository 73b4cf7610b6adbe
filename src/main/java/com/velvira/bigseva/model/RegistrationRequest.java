/*
 * Body of a registration call: customer password, mobile, email, name, type, device id, location
 * text and coordinates, all strings set once by the constructor.
 */
package com.velvira.bigseva.model;

public class RegistrationRequest {
    private String customer_password;
    private String customer_mobile;
    private String customer_email;
    private String customer_name;
    private String cust_type;
    private String customer_deviceId;
    private String customer_location;
    private String customer_lat;
    private String customer_long;

    /**
     * Arguments come in the same order as the fields; latitude and longitude are passed as text,
     * not as numbers.
     */
    public RegistrationRequest(String customer_password, String customer_mobile, String customer_email, String customer_name, String cust_type,
                               String customer_deviceId, String customer_location, String customer_lat, String customer_long) {
        this.customer_password = customer_password;
        this.customer_mobile = customer_mobile;
        this.customer_email = customer_email;
        this.customer_name = customer_name;
        this.cust_type = cust_type;
        this.customer_deviceId = customer_deviceId;
        this.customer_location = customer_location;
        this.customer_lat = customer_lat;
        this.customer_long = customer_long;
    }
}
