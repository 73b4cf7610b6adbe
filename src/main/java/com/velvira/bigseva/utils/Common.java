package com.velvira.bigseva.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.velvira.bigseva.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: bars and toolbar, network check, messages, the one
 * progress dialog, the keyboard, images and dates.
 */
public class Common {
    /** The server's date format, e.g. 2021-03-05T14:30:00. */
    private static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static ProgressDialog progressDialog;

    public static void setSystemBarColor(Activity act, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(act, color));
        }
    }

    /**
     * Makes the toolbar's title bold. The title view is the child TextView showing the title, so
     * the title must be set before this is called.
     */
    public static void changeToolbarFont(Toolbar toolbar, Activity context) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView && toolbar.getTitle() != null
                    && toolbar.getTitle().toString().equals(((TextView) view).getText().toString())) {
                ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                break;
            }
        }
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the one shared "Please wait..." dialog, closing any earlier one first.
     */
    public static void showProgressDialog(Context context) {
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes the shared dialog; does nothing when none is open or its screen is already gone.
     */
    public static void closeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void displayImageOriginal(Context ctx, ImageView img, String url) {
        Picasso.get().load(url)
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder)
                .into(img);
    }

    public static void displayImageOriginal(Context ctx, ImageView img, int drawable) {
        Picasso.get().load(drawable)
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder)
                .into(img);
    }

    public static void displayProfileImage(Context ctx, ImageView img, String url) {
        Picasso.get().load(url)
                .placeholder(R.drawable.img_profile_placeholder)
                .error(R.drawable.img_profile_placeholder)
                .into(img);
    }

    /** Now, in the server's format, e.g. 2021-03-05T14:30:00. */
    public static String getCurrentDate() {
        return new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).format(new Date());
    }

    /** 2021-03-05T14:30:00 gives 05-03-2021; text that does not parse comes back unchanged. */
    public static String changeDateFormat(String date) {
        return reformat(date, "dd-MM-yyyy");
    }

    /** 2021-03-05T14:30:00 gives 05-03-2021 02:30 PM; text that does not parse comes back unchanged. */
    public static String changeDateFormatWithTime(String date) {
        return reformat(date, "dd-MM-yyyy hh:mm a");
    }

    private static String reformat(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
