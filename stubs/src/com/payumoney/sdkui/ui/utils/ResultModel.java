// Stand-in for the PayUmoney SDK's result model (com.payumoney.sdkui.ui.utils), which Maven Central
// does not serve: the error of a payment that was not taken, with its transaction response.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.payumoney.core.entity.TransactionResponse;

public class ResultModel implements Parcelable {

    /** Why the payment was not taken. */
    public static class PaymentError {
        private final String message;
        private final TransactionResponse transactionResponse;

        public PaymentError(String message, TransactionResponse transactionResponse) {
            this.message = message;
            this.transactionResponse = transactionResponse;
        }

        public String getMessage() {
            return message;
        }

        public TransactionResponse getTransactionResponse() {
            return transactionResponse;
        }
    }

    private final PaymentError error;

    public ResultModel(PaymentError error) {
        this.error = error;
    }

    public PaymentError getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error == null ? 0 : 1);
        if (error != null) {
            dest.writeString(error.message);
            dest.writeParcelable(error.transactionResponse, flags);
        }
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            if (in.readInt() == 0) return new ResultModel(null);
            String message = in.readString();
            TransactionResponse response = in.readParcelable(TransactionResponse.class.getClassLoader());
            return new ResultModel(new PaymentError(message, response));
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
