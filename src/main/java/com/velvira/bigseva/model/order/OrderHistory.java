/*
 * One past order from the history answer. Gson matches the capitalised field names, and
 * OrderDetails holds its lines.
 */
package com.velvira.bigseva.model.order;

import java.util.ArrayList;

public class OrderHistory {
    private String Order_number;
    private String Order_date;
    private String Order_amount;
    private String Order_status;
    /**
     * Can be empty; the history adapter opens details only when it has entries.
     */
    private ArrayList<OrderDetails> OrderDetails;

    public ArrayList<OrderDetails> getOrderDetails() {
        return OrderDetails;
    }

    public String getOrder_number() {
        return Order_number;
    }

    public String getOrder_date() {
        return Order_date;
    }

    public String getOrder_amount() {
        return Order_amount;
    }

    public String getOrder_status() {
        return Order_status;
    }
}
