/*
 * Plain data holder for one table, filled by Gson from the JSON keys named in the annotations and
 * read only through getters, with no setters or logic.
 */
package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;

public class Table {
    @SerializedName("id")
    private int id;
    @SerializedName("table_number")
    private int table_number;
    @SerializedName("table_chairs")
    private int table_chairs;
    @SerializedName("image")
    private String image;
    @SerializedName("waiter_id")
    private int waiter_id;
    @SerializedName("status")
    private int status;
    @SerializedName("status_color")
    private String status_color;
    /**
     * Gson can build instances through this no-argument constructor. Fields missing from the JSON
     * keep their defaults, 0 for ints and null for strings.
     */
    public Table() {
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
