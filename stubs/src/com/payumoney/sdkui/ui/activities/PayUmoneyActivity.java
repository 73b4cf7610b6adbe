// Stand-in for the PayUmoney SDK's payment screen, which Maven Central does not serve. PayUmoney is a
// billing service: this stand-in takes no payment. It answers at once with RESULT_OK and an unpaid
// (FAILED) TransactionResponse, plus a ResultModel carrying the same as its error, and finishes.
// It needs an <activity> entry in the app's manifest.
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.util.Map;

public class PayUmoneyActivity extends Activity {
    public static final String EXTRA_PARAMS = "payment_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(PayUmoneyConfig.getInstance().getPayUmoneyActivityTitle());
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        String txnid = params == null ? null : params.get("txnid");
        String amount = params == null ? null : params.get("amount");
        String message = "Payment not taken: the PayUmoney stand-in takes no payment";

        JsonObject result = new JsonObject();
        result.addProperty("txnid", txnid);
        result.addProperty("amount", amount);
        result.addProperty("status", "unpaid");
        JsonObject payuResponse = new JsonObject();
        payuResponse.addProperty("status", "unpaid");
        payuResponse.addProperty("message", message);
        payuResponse.add("result", result);

        TransactionResponse response = new TransactionResponse(TransactionResponse.TransactionStatus.FAILED,
                payuResponse.toString(), "txnid=" + txnid + "&amount=" + amount + "&status=unpaid");
        Intent data = new Intent();
        data.putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response);
        data.putExtra("result", new ResultModel(new ResultModel.PaymentError(message, response)));
        setResult(RESULT_OK, data);
        finish();
    }
}
