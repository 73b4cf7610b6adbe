/*
 * Holds the PayU payment settings: the merchant id, merchant key and salt, and the addresses the
 * payment flow returns to on success and on failure.
 */
package com.velvira.bigseva.config;

public class PayUConfig {

    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

    public static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
    public static final String SALT_KEY = "YOUR_SALT_KEY";

    public static final String SURL = "https://www.payumoney.com/mobileapp/payumoney/success.php";
    public static final String FURL = "https://www.payumoney.com/mobileapp/payumoney/failure.php";

}
