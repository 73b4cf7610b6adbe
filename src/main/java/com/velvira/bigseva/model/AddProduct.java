/*
 * Carries one order line that addProduct posts whole to SubscriptionOrder. Every field is a
 * String, including prices, discount, tax parts and quantity. Nothing here checks that they are
 * numeric, or that item_total_amount agrees with order_price and order_qty, so whoever fills the
 * object computes those first. An instance is either built empty and filled by setters, or built
 * in one step through the thirteen-argument constructor.
 */
package com.velvira.bigseva.model;

public class AddProduct
{
    private String order_item_id;

    private String SGST;

    private String item_discount;

    private String item_total_amount;

    private String product_id;

    private String product_unit_id;

    private String customer_order_id;

    private String order_price;

    private String CGST;

    private String order_qty;

    private String IGST;

    /**
     * reg_id and order_date have no getter or setter, so the full constructor is the only way this
     * class sets them.
     */
    private String reg_id;
    private String order_date;

    /**
     * Every field stays null until a setter fills it. reg_id and order_date stay null on this
     * path.
     */
    public AddProduct(){

    }

    /**
     * The arguments are positional Strings in field order. Swapping two of them, say order_price
     * and order_qty, still compiles and stores each value in the other's field.
     */
    public AddProduct(String order_item_id, String SGST, String item_discount, String item_total_amount, String product_id, String product_unit_id, String customer_order_id, String order_price, String CGST, String order_qty, String IGST, String reg_id, String order_date) {
        this.order_item_id = order_item_id;
        this.SGST = SGST;
        this.item_discount = item_discount;
        this.item_total_amount = item_total_amount;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.customer_order_id = customer_order_id;
        this.order_price = order_price;
        this.CGST = CGST;
        this.order_qty = order_qty;
        this.IGST = IGST;
        this.reg_id = reg_id;
        this.order_date = order_date;
    }

    public String getOrder_item_id ()
    {
        return order_item_id;
    }

    public void setOrder_item_id (String order_item_id)
    {
        this.order_item_id = order_item_id;
    }

    public String getSGST ()
    {
        return SGST;
    }

    public void setSGST (String SGST)
    {
        this.SGST = SGST;
    }

    public String getItem_discount ()
    {
        return item_discount;
    }

    public void setItem_discount (String item_discount)
    {
        this.item_discount = item_discount;
    }

    public String getItem_total_amount ()
    {
        return item_total_amount;
    }

    public void setItem_total_amount (String item_total_amount)
    {
        this.item_total_amount = item_total_amount;
    }

    public String getProduct_id ()
    {
        return product_id;
    }

    public void setProduct_id (String product_id)
    {
        this.product_id = product_id;
    }

    public String getProduct_unit_id ()
    {
        return product_unit_id;
    }

    public void setProduct_unit_id (String product_unit_id)
    {
        this.product_unit_id = product_unit_id;
    }

    public String getCustomer_order_id ()
    {
        return customer_order_id;
    }

    public void setCustomer_order_id (String customer_order_id)
    {
        this.customer_order_id = customer_order_id;
    }

    public String getOrder_price ()
    {
        return order_price;
    }

    public void setOrder_price (String order_price)
    {
        this.order_price = order_price;
    }

    public String getCGST ()
    {
        return CGST;
    }

    public void setCGST (String CGST)
    {
        this.CGST = CGST;
    }

    public String getOrder_qty ()
    {
        return order_qty;
    }

    public void setOrder_qty (String order_qty)
    {
        this.order_qty = order_qty;
    }

    public String getIGST ()
    {
        return IGST;
    }

    public void setIGST (String IGST)
    {
        this.IGST = IGST;
    }

    /**
     * Prints eleven fields after a ClassPojo prefix and leaves out reg_id and order_date.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [order_item_id = "+order_item_id+", SGST = "+SGST+", item_discount = "+item_discount+", item_total_amount = "+item_total_amount+", product_id = "+product_id+", product_unit_id = "+product_unit_id+", customer_order_id = "+customer_order_id+", order_price = "+order_price+", CGST = "+CGST+", order_qty = "+order_qty+", IGST = "+IGST+"]";
    }
}
