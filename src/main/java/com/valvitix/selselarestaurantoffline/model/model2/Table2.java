/*
 * Carries the same table fields as Table, plus the table's orders, order_kitchen_end and lating,
 * all filled by Gson and read through getters. Unlike Order2 it is not Serializable. It declares
 * no constructor, so Gson uses the implicit no-argument one.
 */
package com.valvitix.selselarestaurantoffline.model.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Table2 {
    @SerializedName("id")
    private int id;
    @SerializedName("order_kitchen_end")
    private String order_kitchen_end;
    @SerializedName("table_number")
    private int table_number;
    @SerializedName("table_chairs")
    private int table_chairs;
    @SerializedName("image")
    private String image;
    @SerializedName("waiter_id")
    private int waiter_id;
    /**
     * Nested Order2 objects, each with its own Item2 lines; null when the JSON has no "orders"
     * key.
     */
    @SerializedName("orders")
    private ArrayList<Order2> orders;
    @SerializedName("status")
    private int status;
    @SerializedName("status_color")
    private String status_color;
    @SerializedName("lating")
    private int lating;




    public String getOrder_kitchen_end() {
        return order_kitchen_end;
    }

    public int getLating() {
        return lating;
    }

    /**
     * Returns the list itself, so callers share it with this table.
     */
    public ArrayList<Order2> getOrders() {
        return orders;
    }

    public int getId() {
        return id;
    }

    public int getTable_number() {
        return table_number;
    }

    public int getTable_chairs() {
        return table_chairs;
    }

    public String getImage() {
        return image;
    }

    public int getWaiter_id() {
        return waiter_id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_color() {
        return status_color;
    }
}
