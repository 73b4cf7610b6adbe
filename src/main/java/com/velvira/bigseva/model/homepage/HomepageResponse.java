/*
 * Answer of the home page call, read once by MainActivity: top and middle banners, categories,
 * products and delivery charges. Gson leaves any list the server omits as null.
 */
package com.velvira.bigseva.model.homepage;

import com.velvira.bigseva.model.DeliveryChargesModel;

import java.util.ArrayList;

public class HomepageResponse {
    private ArrayList<BannerTop> banner_top;
    private ArrayList<BannerMiddle> banner_middle;
    private ArrayList<Category> categories;
    private ArrayList<Product> products;
    /**
     * MainActivity saves this list as JSON in the session under "tcharges".
     */
    private ArrayList<DeliveryChargesModel> delivery_charges;

    public ArrayList<BannerTop> getBanner_top() {
        return banner_top;
    }

    public ArrayList<BannerMiddle> getBanner_middle() {
        return banner_middle;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<DeliveryChargesModel> getDelivery_charges() {
        return delivery_charges;
    }
}
