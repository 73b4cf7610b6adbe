/*
 * Plain holder with a getter and a setter for each field. Gson fills it from the server, and the
 * app changes it afterwards.
 */
package com.velvira.bigseva.model.homepage;

import java.util.ArrayList;

/**
 * A product with its units. added and qty are the list row's own state and are not sent by the
 * server. ProductDetailsActivity reads the Gson JSON of this class by its field names.
 */
public class Product {
    private String product_id;
    private String product_name;
    private String product_desc;
    private String product_main_image;
    /**
     * productStatus is camel case while the other server fields use underscores. Gson uses the
     * field names as JSON keys, so renaming any of them breaks parsing and the JSON that
     * ProductDetailsActivity reads.
     */
    private String productStatus;
    /**
     * A product can have several units, each with its own price; the capital U is part of the JSON
     * key.
     */
    private ArrayList<Product_Unit> product_Unit;
    /**
     * Absent from the server's JSON, so a freshly parsed product has false here and null in qty.
     */
    private boolean added;
    /**
     * A quantity kept as text, like the prices.
     */
    private String qty;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_main_image() {
        return product_main_image;
    }

    public void setProduct_main_image(String product_main_image) {
        this.product_main_image = product_main_image;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public ArrayList<Product_Unit> getProduct_Unit() {
        return product_Unit;
    }

    public void setProduct_Unit(ArrayList<Product_Unit> product_Unit) {
        this.product_Unit = product_Unit;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
