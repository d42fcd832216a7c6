/*
 * Holds one order as Gson reads it: identifiers for the order, table, waiter and kitchen, status
 * and confirmation flags as ints, timestamps as strings, a total price and the list of ordered
 * Item2 lines. It exposes only getters, so an instance stays as parsed unless someone modifies the
 * list that getItems returns. Being Serializable lets it go through Java serialization along with
 * its Item2 lines.
 */
package com.valvitix.selselarestaurantoffline.model.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Order2 implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("order_id")
    private int order_id;
    @SerializedName("table_id")
    private int table_id;
    @SerializedName("waiter_confirm")
    private int waiter_confirm;
    @SerializedName("waiter_id")
    private int waiter_id;
    @SerializedName("kitchen_id")
    private int kitchen_id;
    @SerializedName("kitchen_confirm")
    private int kitchen_confirm;
    @SerializedName("order_time")
    private String order_time;
    /**
     * Typed as int, unlike the string times around it, so Gson expects a number under this key.
     */
    @SerializedName("kitchen_finish_time")
    private int kitchen_finish_time;
    /**
     * The key keeps the spelling "finsh_real_time" used in the JSON, and Gson matches it exactly.
     */
    @SerializedName("finsh_real_time")
    private String finsh_real_time;
    @SerializedName("order_status")
    private int order_status;
    @SerializedName("is_finished")
    private int is_finished;
    @SerializedName("is_paid")
    private int is_paid;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("total_price")
    private int total_price;
    @SerializedName("created_date")
    private String created_date;
    /**
     * Item2 lines of this order; null when the key is absent from the JSON.
     */
    @SerializedName("items")
    private ArrayList<Item2> items;

    public int getId() {
        return id;
    }
    public int getOrder_id() {
        return order_id;
    }

    public int getTable_id() {
        return table_id;
    }

    public int getWaiter_confirm() {
        return waiter_confirm;
    }

    public int getWaiter_id() {
        return waiter_id;
    }

    public int getKitchen_id() {
        return kitchen_id;
    }

    public int getKitchen_confirm() {
        return kitchen_confirm;
    }

    public String getOrder_time() {
        return order_time;
    }

    public int getKitchen_finish_time() {
        return kitchen_finish_time;
    }

    public String getFinsh_real_time() {
        return finsh_real_time;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public String getCreated_at() {
        return created_at;
    }
    public int getTotal_price() {
        return total_price;
    }
    public String getCreated_date() {
        return created_date;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<Item2> getItems() {
        return items;
    }

}
