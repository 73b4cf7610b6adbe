package com.velvira.bigseva.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.velvira.bigseva.R;

/**
 * The cart count shown on the cart menu item.
 */
public class NotificationCountSetClass {
    private static int count;

    /** Remembers the latest cart count; setAddToCart draws the count it is given. */
    public static void setNotifyCount(int numMessages) {
        count = numMessages;
    }

    /**
     * Sets the item's icon to the cart icon with the count in a red circle at its top right. A
     * count of 0 or less shows the plain cart icon.
     */
    public static void setAddToCart(Context context, MenuItem cartItem, int numMessages) {
        if (cartItem == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        Drawable cart = ContextCompat.getDrawable(context, R.drawable.ic_cart);
        int size = Math.round(24 * density);
        if (cart != null && cart.getIntrinsicWidth() > 0) {
            size = Math.max(size, Math.max(cart.getIntrinsicWidth(), cart.getIntrinsicHeight()));
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (cart != null) {
            cart.setBounds(0, 0, size, size);
            cart.draw(canvas);
        }
        if (numMessages > 0) {
            String text = numMessages > 99 ? "99+" : String.valueOf(numMessages);
            float radius = size * 0.3f;
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            circle.setColor(Color.RED);
            canvas.drawCircle(size - radius, radius, radius, circle);
            Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
            label.setColor(Color.WHITE);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setTextAlign(Paint.Align.CENTER);
            label.setTextSize(radius * (text.length() > 1 ? 1.0f : 1.4f));
            float y = radius - (label.descent() + label.ascent()) / 2;
            canvas.drawText(text, size - radius, y, label);
        }
        cartItem.setIcon(new BitmapDrawable(context.getResources(), bitmap));
    }
}
