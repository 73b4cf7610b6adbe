/*
 * Public mutable holder for an int image, a Drawable, and a counter that stays null until set.
 */
package com.velvira.bigseva.model;

import android.graphics.drawable.Drawable;

public class Image
{
    public int image;
    public Integer counter = null;
    public Drawable imageDrw;
}
