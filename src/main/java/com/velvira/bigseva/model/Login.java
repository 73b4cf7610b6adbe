/*
 * Carries the credentials sent to the Login path: login posts it and forgotPassword puts it. The
 * two-argument constructor leaves customer_deviceId null, while the three-argument one also sets
 * it.
 */
package com.velvira.bigseva.model;

public class Login
{
    private String password;

    private String user_Id;
    /**
     * Set only by the three-argument constructor or by its setter.
     */
    private String customer_deviceId;

    public Login(String password, String user_Id) {
        this.password = password;
        this.user_Id = user_Id;
    }

    public Login(String password, String user_Id, String customer_deviceId) {
        this.password = password;
        this.user_Id = user_Id;
        this.customer_deviceId = customer_deviceId;
    }

    public String getPassword ()
    {
        return password;
    }

    public void setPassword (String password)
    {
        this.password = password;
    }

    public String getUser_Id ()
    {
        return user_Id;
    }

    public void setUser_Id (String user_Id)
    {
        this.user_Id = user_Id;
    }

    public String getCustomer_deviceId() {
        return customer_deviceId;
    }

    public void setCustomer_deviceId(String customer_deviceId) {
        this.customer_deviceId = customer_deviceId;
    }

    /**
     * Prints password and user_Id only, without customer_deviceId.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [password = "+password+", user_Id = "+user_Id+"]";
    }
}
