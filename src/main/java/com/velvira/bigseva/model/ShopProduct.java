/*
 * Public mutable holder for a title, a price kept as text, an int image and a Drawable.
 */
package com.velvira.bigseva.model;

import android.graphics.drawable.Drawable;

public class ShopProduct {
    public String title;
    public String price;
    public int image;
    public Drawable imageDrw;
}
