/*
 * Holds one image of a meal, mapped from JSON by Gson and stored in Realm with id as the primary
 * key; meal_id is kept as a string.
 */
package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class Image extends RealmObject implements Serializable {

    @PrimaryKey
    @SerializedName("id")
    private int id;
    @SerializedName("meal_id")
    private String meal_id;
    @SerializedName("image")
    private String image;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("is_main")
    private int is_main;

    public Image() {
    }

    public int getId() {
        return id;
    }

    public String getMeal_id() {
        return meal_id;
    }

    public String getImage() {
        return image;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getIs_main() {
        return is_main;
    }

    /**
     * True only when is_main is exactly 1; 0 or any other value gives false.
     */
    public boolean isMain() {
        return is_main == 1;
    }


}
