/*
 * Gson-mapped reply that stores the order_id key as id and holds the can_order flag. Unlike the
 * menu models, it is not stored in Realm.
 */
package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;

public class Order {

    @SerializedName("order_id")
    private int id;

    @SerializedName("can_order")
    private boolean can_order;

    public int getId() {
        return id;
    }

    public boolean isCan_order() {
        return can_order;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCan_order(boolean can_order) {
        this.can_order = can_order;
    }
}
