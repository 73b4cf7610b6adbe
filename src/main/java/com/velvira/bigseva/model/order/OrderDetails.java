/*
 * Order line used both when the app builds an order and when history answers are parsed.
 */
package com.velvira.bigseva.model.order;

/**
 * One line of an order. product_name is filled in by the server in order history answers.
 */
public class OrderDetails {
    private String order_item_id;
    /**
     * The tax fields are named in upper case, and Gson uses those names as JSON keys.
     */
    private String SGST;
    private String item_total_amount;
    private String product_id;
    private String product_unit_id;
    private String order_price;
    private String CGST;
    private String order_qty;
    private String IGST;
    private String product_name;

    public OrderDetails() {

    }

    /**
     * Amounts and taxes are strings; product_name is not an argument, so it stays null on lines
     * the app builds.
     */
    public OrderDetails(String order_item_id, String SGST, String item_total_amount, String product_id, String product_unit_id,
                        String order_price, String CGST, String order_qty, String IGST) {
        this.order_item_id = order_item_id;
        this.SGST = SGST;
        this.item_total_amount = item_total_amount;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.order_price = order_price;
        this.CGST = CGST;
        this.order_qty = order_qty;
        this.IGST = IGST;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_qty() {
        return order_qty;
    }
}
