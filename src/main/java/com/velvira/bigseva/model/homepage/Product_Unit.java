/*
 * Holder for one selling unit with a getter and a setter for each field; every value, prices
 * included, is text.
 */
package com.velvira.bigseva.model.homepage;

/**
 * One selling unit of a product; prices are strings such as "55.00". discount is worked out by
 * the app (MRP less selling price).
 */
public class Product_Unit {
    /**
     * product_unit_id names this unit row; unit_id is a separate value, and the two must not be
     * swapped.
     */
    private String product_unit_id;
    private String product_unit_name;
    private String unit_id;
    /**
     * Each unit has its own image, apart from the product's main image.
     */
    private String product_image;
    /**
     * Both prices stay strings, so any arithmetic must parse them first: MRP "60.00" and selling
     * price "55.00" give a discount of 5.
     */
    private String product_mrp;
    private String product_sell_price;
    private String product_other_desc;
    /**
     * Null after parsing until the app sets it, because the server does not send it.
     */
    private String discount;

    public String getProduct_unit_id() {
        return product_unit_id;
    }

    public void setProduct_unit_id(String product_unit_id) {
        this.product_unit_id = product_unit_id;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }

    public void setProduct_unit_name(String product_unit_name) {
        this.product_unit_name = product_unit_name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public void setProduct_mrp(String product_mrp) {
        this.product_mrp = product_mrp;
    }

    public String getProduct_sell_price() {
        return product_sell_price;
    }

    public void setProduct_sell_price(String product_sell_price) {
        this.product_sell_price = product_sell_price;
    }

    public String getProduct_other_desc() {
        return product_other_desc;
    }

    public void setProduct_other_desc(String product_other_desc) {
        this.product_other_desc = product_other_desc;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
