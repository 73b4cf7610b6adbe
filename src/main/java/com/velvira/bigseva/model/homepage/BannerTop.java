/*
 * One image of the top banner slider on the home screen.
 */
package com.velvira.bigseva.model.homepage;

public class BannerTop {
    private String image;

    public String getImage() {
        return image;
    }
}
