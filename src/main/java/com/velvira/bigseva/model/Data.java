/*
 * Holds a customer's account and address record, every field a String. It covers name, mobile and
 * email, the address parts, customer_lat and customer_long, customer_wallet, profile image,
 * password and cust_type. With no constructor of its own, a new instance starts with every field
 * null and is filled through setters. Ten of its fields, from reg_id through
 * customer_society_name, share their names with the form parts that updateCustomer sends, so a
 * value read here can go back under the matching part name.
 */
package com.velvira.bigseva.model;

public class Data
{
    private String customer_password;

    private String area;

    private String customer_mobile;

    private String city;

    private String pin_code;

    private String address_state;

    /**
     * customer_long and customer_lat are Strings. Parse them before any numeric use, and allow for
     * null when they were never set.
     */
    private String customer_long;

    /**
     * Also a String, so any arithmetic on it needs parsing first, with null handled.
     */
    private String customer_wallet;

    private String reg_id;

    private String customer_lat;

    private String profile_image;

    private String flat_no;

    private String customer_location;

    private String customer_email;

    private String customer_society_name;

    private String customer_name;

    private String landmark;

    /**
     * The values this can take are not defined here; this class only stores and returns it as
     * text.
     */
    private String cust_type;

    public String getCustomer_password ()
    {
        return customer_password;
    }

    public void setCustomer_password (String customer_password)
    {
        this.customer_password = customer_password;
    }

    public String getArea ()
    {
        return area;
    }

    public void setArea (String area)
    {
        this.area = area;
    }

    public String getCustomer_mobile ()
    {
        return customer_mobile;
    }

    public void setCustomer_mobile (String customer_mobile)
    {
        this.customer_mobile = customer_mobile;
    }

    public String getCity ()
    {
        return city;
    }

    public void setCity (String city)
    {
        this.city = city;
    }

    public String getPin_code ()
    {
        return pin_code;
    }

    public void setPin_code (String pin_code)
    {
        this.pin_code = pin_code;
    }

    public String getAddress_state ()
    {
        return address_state;
    }

    public void setAddress_state (String address_state)
    {
        this.address_state = address_state;
    }

    public String getCustomer_long ()
    {
        return customer_long;
    }

    public void setCustomer_long (String customer_long)
    {
        this.customer_long = customer_long;
    }

    public String getCustomer_wallet ()
    {
        return customer_wallet;
    }

    public void setCustomer_wallet (String customer_wallet)
    {
        this.customer_wallet = customer_wallet;
    }

    /**
     * Has the same name as the reg_id form part of updateCustomer. The query-based calls in
     * APIService name this parameter regId.
     */
    public String getReg_id ()
    {
        return reg_id;
    }

    public void setReg_id (String reg_id)
    {
        this.reg_id = reg_id;
    }

    public String getCustomer_lat ()
    {
        return customer_lat;
    }

    public void setCustomer_lat (String customer_lat)
    {
        this.customer_lat = customer_lat;
    }

    public String getProfile_image ()
    {
        return profile_image;
    }

    public void setProfile_image (String profile_image)
    {
        this.profile_image = profile_image;
    }

    public String getFlat_no ()
    {
        return flat_no;
    }

    public void setFlat_no (String flat_no)
    {
        this.flat_no = flat_no;
    }

    public String getCustomer_location ()
    {
        return customer_location;
    }

    public void setCustomer_location (String customer_location)
    {
        this.customer_location = customer_location;
    }

    public String getCustomer_email ()
    {
        return customer_email;
    }

    public void setCustomer_email (String customer_email)
    {
        this.customer_email = customer_email;
    }

    public String getCustomer_society_name ()
    {
        return customer_society_name;
    }

    public void setCustomer_society_name (String customer_society_name)
    {
        this.customer_society_name = customer_society_name;
    }

    public String getCustomer_name ()
    {
        return customer_name;
    }

    public void setCustomer_name (String customer_name)
    {
        this.customer_name = customer_name;
    }

    public String getLandmark ()
    {
        return landmark;
    }

    public void setLandmark (String landmark)
    {
        this.landmark = landmark;
    }

    public String getCust_type() {
        return cust_type;
    }

    public void setCust_type(String cust_type) {
        this.cust_type = cust_type;
    }

    /**
     * Prints every field except cust_type.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [customer_password = "+customer_password+", area = "+area+", customer_mobile = "+customer_mobile+", city = "+city+", pin_code = "+pin_code+", address_state = "+address_state+", customer_long = "+customer_long+", customer_wallet = "+customer_wallet+", reg_id = "+reg_id+", customer_lat = "+customer_lat+", profile_image = "+profile_image+", flat_no = "+flat_no+", customer_location = "+customer_location+", customer_email = "+customer_email+", customer_society_name = "+customer_society_name+", customer_name = "+customer_name+", landmark = "+landmark+"]";
    }
}
