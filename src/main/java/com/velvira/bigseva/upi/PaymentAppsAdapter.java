package com.velvira.bigseva.upi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.R;

import java.util.List;

/**
 * One row per app that can take a UPI payment. A tap hands the app's package name and a request
 * code to the context, which must implement onPaymentMethodClick.
 */
public class PaymentAppsAdapter extends RecyclerView.Adapter<PaymentAppsAdapter.PaymentAppHolder> {
    /** Row n asks for request code REQUEST_CODE_BASE + n, so each app gets its own small code. */
    private static final int REQUEST_CODE_BASE = 100;

    private Context context;
    private List<ResolveInfo> paymentApps;
    private Intent paymentRequest;
    private PackageManager packageManager;

    public PaymentAppsAdapter(Context context, List<ResolveInfo> paymentApps, Intent paymentRequest) {
        this.context = context;
        this.paymentApps = paymentApps;
        this.paymentRequest = paymentRequest;
        this.packageManager = context.getPackageManager();
    }

    @NonNull
    @Override
    public PaymentAppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_app, parent, false);
        return new PaymentAppHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentAppHolder holder, int position) {
        ResolveInfo app = paymentApps.get(position);
        holder.tv_app_name.setText(app.loadLabel(packageManager));
        holder.iv_app_icon.setImageDrawable(app.loadIcon(packageManager));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                ((onPaymentMethodClick) context).onClick(paymentApps.get(pos).activityInfo.packageName, REQUEST_CODE_BASE + pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paymentApps.size();
    }

    public class PaymentAppHolder extends RecyclerView.ViewHolder {
        private ImageView iv_app_icon;
        private TextView tv_app_name;

        public PaymentAppHolder(View itemView) {
            super(itemView);
            iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
        }
    }

    /**
     * Implemented by the screen that shows the list; receives the chosen app's package name and
     * the request code to start it with.
     */
    public interface onPaymentMethodClick {
        void onClick(String packageName, int requestCode);
    }
}
