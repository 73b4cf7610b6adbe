/*
 * Holds one delivery charge together with a minimum and a maximum amount. Because the fields are
 * primitives, an unset field reads as 0 rather than null.
 */
package com.velvira.bigseva.model;

public class DeliveryChargesModel {
    private long delivery_charges_id;
    private double delivery_charges;
    /**
     * Nothing here compares an amount with these bounds or checks that the minimum is below the
     * maximum. Whether the ends count as inside is left to the code that uses them.
     */
    private double minimum_amount;
    private double maximum_amount;

    public long getDelivery_charges_id() {
        return delivery_charges_id;
    }

    public void setDelivery_charges_id(long delivery_charges_id) {
        this.delivery_charges_id = delivery_charges_id;
    }

    public double getDelivery_charges() {
        return delivery_charges;
    }

    public void setDelivery_charges(double delivery_charges) {
        this.delivery_charges = delivery_charges;
    }

    public double getMinimum_amount() {
        return minimum_amount;
    }

    public void setMinimum_amount(double minimum_amount) {
        this.minimum_amount = minimum_amount;
    }

    public double getMaximum_amount() {
        return maximum_amount;
    }

    public void setMaximum_amount(double maximum_amount) {
        this.maximum_amount = maximum_amount;
    }
}
