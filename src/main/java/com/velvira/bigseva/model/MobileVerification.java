/*
 * Pairs a mobile number with an OTP for the OTP path. mobileVerification sends it by PUT and the
 * overloaded forgotPassword sends it by POST.
 */
package com.velvira.bigseva.model;

public class MobileVerification {
    private String OTP;

    private String mobile_number;

    /**
     * The lower-case otp parameter fills the upper-case OTP field.
     */
    public MobileVerification(String otp, String mobile_number) {
        OTP = otp;
        this.mobile_number = mobile_number;
    }

    public String getOTP ()
    {
        return OTP;
    }

    public void setOTP (String OTP)
    {
        this.OTP = OTP;
    }

    public String getMobile_number ()
    {
        return mobile_number;
    }

    public void setMobile_number (String mobile_number)
    {
        this.mobile_number = mobile_number;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [OTP = "+OTP+", mobile_number = "+mobile_number+"]";
    }
}
