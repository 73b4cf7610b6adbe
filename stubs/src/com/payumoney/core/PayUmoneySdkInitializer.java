// Stand-in for the PayUmoney SDK's payment parameters (com.payumoney.core), which Maven Central does
// not serve. PayUmoney is a billing service: this stand-in takes no payment (see PayUmoneyFlowManager).
package com.payumoney.core;

import java.util.HashMap;

public class PayUmoneySdkInitializer {

    /** The parameters of one payment, by the names the merchant's hash page is sent. */
    public static class PaymentParam {
        private final HashMap<String, String> params;

        private PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        /** The merchant server's hash of these parameters; the payment flow needs it. */
        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        public static class Builder {
            private final HashMap<String, String> params = new HashMap<>();

            private Builder put(String name, String value) {
                params.put(name, value);
                return this;
            }

            public Builder setAmount(String amount) { return put("amount", amount); }
            public Builder setTxnId(String txnId) { return put("txnid", txnId); }
            public Builder setPhone(String phone) { return put("phone", phone); }
            public Builder setProductName(String productName) { return put("productInfo", productName); }
            public Builder setFirstName(String firstName) { return put("firstName", firstName); }
            public Builder setEmail(String email) { return put("email", email); }
            public Builder setsUrl(String sUrl) { return put("surl", sUrl); }
            public Builder setfUrl(String fUrl) { return put("furl", fUrl); }
            public Builder setUdf1(String udf) { return put("udf1", udf); }
            public Builder setUdf2(String udf) { return put("udf2", udf); }
            public Builder setUdf3(String udf) { return put("udf3", udf); }
            public Builder setUdf4(String udf) { return put("udf4", udf); }
            public Builder setUdf5(String udf) { return put("udf5", udf); }
            public Builder setUdf6(String udf) { return put("udf6", udf); }
            public Builder setUdf7(String udf) { return put("udf7", udf); }
            public Builder setUdf8(String udf) { return put("udf8", udf); }
            public Builder setUdf9(String udf) { return put("udf9", udf); }
            public Builder setUdf10(String udf) { return put("udf10", udf); }
            public Builder setIsDebug(boolean debug) { return put("debug", String.valueOf(debug)); }
            public Builder setKey(String key) { return put("key", key); }
            public Builder setMerchantId(String merchantId) { return put("merchantId", merchantId); }

            /** Throws IllegalArgumentException when the key, the transaction id or a positive amount is missing. */
            public PaymentParam build() {
                if (isEmpty("key") || isEmpty("txnid")) throw new IllegalArgumentException("Merchant key and transaction id are required");
                double amount;
                try {
                    amount = Double.parseDouble(params.get("amount"));
                } catch (NullPointerException | NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid amount: " + params.get("amount"));
                }
                if (!(amount > 0)) throw new IllegalArgumentException("Amount must be more than zero");
                return new PaymentParam(new HashMap<>(params));
            }

            private boolean isEmpty(String name) {
                return params.get(name) == null || params.get(name).isEmpty();
            }
        }
    }
}
