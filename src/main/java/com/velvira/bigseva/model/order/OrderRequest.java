/*
 * Request body that is only written: the app fills it through one setter per field, and Gson turns
 * it into JSON.
 */
package com.velvira.bigseva.model.order;

import java.util.ArrayList;

/**
 * The order the app posts to CustomerOrder. Gson sends the fields under these names.
 */
public class OrderRequest {
    private String CGST;
    private String IGST;
    private String SGST;
    /**
     * The field name, spelling included, is the JSON key, so it must stay as written.
     */
    private String Payment_refrance;
    private String Payment_type;
    private String Shipping_pincode;
    private String Order_discount;
    private String Order_amount;
    /**
     * The only numeric field. With Gson's default settings, null fields are left out of the JSON,
     * so an unset string field is not sent at all, while this one is always sent, as 0.0 if never
     * set.
     */
    private double Delivery_charges;
    private String Shipping_location;
    private String Reg_id;
    private String Order_total_amount;
    private String Order_date;
    /**
     * The same line type that history answers use; product_name is null on lines the app builds.
     */
    private ArrayList<OrderDetails> OrderDetails;

    public void setCGST(String CGST) {
        this.CGST = CGST;
    }

    public void setIGST(String IGST) {
        this.IGST = IGST;
    }

    public void setSGST(String SGST) {
        this.SGST = SGST;
    }

    public void setPayment_refrance(String payment_refrance) {
        this.Payment_refrance = payment_refrance;
    }

    public void setPayment_type(String payment_type) {
        this.Payment_type = payment_type;
    }

    public void setShipping_pincode(String shipping_pincode) {
        this.Shipping_pincode = shipping_pincode;
    }

    public void setOrder_discount(String order_discount) {
        this.Order_discount = order_discount;
    }

    public void setOrder_amount(String order_amount) {
        this.Order_amount = order_amount;
    }

    public void setDelivery_charges(double delivery_charges) {
        this.Delivery_charges = delivery_charges;
    }

    public void setShipping_location(String shipping_location) {
        this.Shipping_location = shipping_location;
    }

    public void setReg_id(String reg_id) {
        this.Reg_id = reg_id;
    }

    public void setOrder_total_amount(String order_total_amount) {
        this.Order_total_amount = order_total_amount;
    }

    public void setOrder_date(String order_date) {
        this.Order_date = order_date;
    }

    /**
     * Stores the caller's list itself, so changes the caller makes to that list before sending
     * show up in the request.
     */
    public void setOrderDetails(ArrayList<OrderDetails> orderDetails) {
        this.OrderDetails = orderDetails;
    }
}
