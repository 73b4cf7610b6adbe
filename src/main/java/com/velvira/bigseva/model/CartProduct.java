/*
 * Holds one cart line: a product's image, name, description, unit and price, plus the quantity
 * taken and the line total. All values are Strings and nothing here does arithmetic. When
 * product_qty changes, the caller must recompute product_total and set it. For example, price 40
 * and quantity 3 show a total of 120 only after setProduct_total("120") is called. The id is
 * filled only by the ten-argument constructor or by setId.
 */
package com.velvira.bigseva.model;

public class CartProduct {
    private String product_image;

    private String product_id;

    private String product_unit_id;

    private String product_price;

    private String product_description;

    private String product_name;

    private String product_unit_name;

    private String product_qty;

    private String product_total;

    /**
     * This is kept apart from product_id and stays null when the nine-argument constructor is
     * used.
     */
    private String id;

    /**
     * Leaves every field null, including id.
     */
    public CartProduct(){

    }
    /**
     * Takes the same positional order as the fields that follow id, and leaves id null.
     */
    public CartProduct(String product_image, String product_id, String product_unit_id, String product_price, String product_description, String product_name, String product_unit_name, String product_qty, String product_total) {
        this.product_image = product_image;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.product_price = product_price;
        this.product_description = product_description;
        this.product_name = product_name;
        this.product_unit_name = product_unit_name;
        this.product_qty = product_qty;
        this.product_total = product_total;
    }

    /**
     * id comes first, then the same nine values in the same order as the shorter constructor, so
     * the two constructors differ only by that leading argument.
     */
    public CartProduct(String id, String product_image, String product_id, String product_unit_id, String product_price, String product_description, String product_name, String product_unit_name, String product_qty, String product_total) {
        this.id = id;
        this.product_image = product_image;
        this.product_id = product_id;
        this.product_unit_id = product_unit_id;
        this.product_price = product_price;
        this.product_description = product_description;
        this.product_name = product_name;
        this.product_unit_name = product_unit_name;
        this.product_qty = product_qty;
        this.product_total = product_total;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_image ()
    {
        return product_image;
    }

    public void setProduct_image (String product_image)
    {
        this.product_image = product_image;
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

    public String getProduct_price ()
    {
        return product_price;
    }

    public void setProduct_price (String product_price)
    {
        this.product_price = product_price;
    }

    public String getProduct_description ()
    {
        return product_description;
    }

    public void setProduct_description (String product_description)
    {
        this.product_description = product_description;
    }

    public String getProduct_name ()
    {
        return product_name;
    }

    public void setProduct_name (String product_name)
    {
        this.product_name = product_name;
    }

    public String getProduct_unit_name ()
    {
        return product_unit_name;
    }

    public void setProduct_unit_name (String product_unit_name)
    {
        this.product_unit_name = product_unit_name;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    /**
     * Changing the quantity here leaves product_total as it was.
     */
    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    public String getProduct_total() {
        return product_total;
    }

    public void setProduct_total(String product_total) {
        this.product_total = product_total;
    }

    /**
     * Prints the seven product fields and leaves out id, product_qty and product_total.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [product_image = "+product_image+", product_id = "+product_id+", product_unit_id = "+product_unit_id+", product_price = "+product_price+", product_description = "+product_description+", product_name = "+product_name+", product_unit_name = "+product_unit_name+"]";
    }
}
