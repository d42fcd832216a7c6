package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;

/**
 * One offer of data.offers, shown as a slide on LeaderBoard.
 */
public class Offer {
    @SerializedName("id")
    private int id;
    @SerializedName("image")
    private String image;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
