// Stand-in for the PayUmoney SDK's settings (com.payumoney.core), which Maven Central does not serve.
// PayUmoney is a billing service: this stand-in takes no payment (see PayUmoneyFlowManager).
package com.payumoney.core;

public class PayUmoneyConfig {
    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();
    private String payUmoneyActivityTitle = "PayUmoney";
    private boolean exitConfirmationDisabled;

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    /** The title of the payment screen. */
    public void setPayUmoneyActivityTitle(String title) {
        payUmoneyActivityTitle = title;
    }

    public String getPayUmoneyActivityTitle() {
        return payUmoneyActivityTitle;
    }

    public void disableExitConfirmation(boolean disable) {
        exitConfirmationDisabled = disable;
    }
}
