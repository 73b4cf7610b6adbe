// Stand-in for the PayUmoney SDK's payment flow (com.payumoney.sdkui.ui.utils), which Maven Central
// does not serve. PayUmoney is a billing service, so this stand-in takes no payment: it opens
// PayUmoneyActivity, which answers the payment unpaid through the caller's onActivityResult.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** style (a theme) and overrideResultScreen change nothing here: the stand-in shows no screen. */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity,
                                          int style, boolean overrideResultScreen) {
        if (paymentParam.getParams().get("hash") == null) throw new IllegalStateException("Merchant hash is not set");
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        intent.putExtra(PayUmoneyActivity.EXTRA_PARAMS, paymentParam.getParams());
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
