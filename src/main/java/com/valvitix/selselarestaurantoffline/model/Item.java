/*
 * Represents an item that belongs to a meal, read from JSON by Gson and stored in Realm under its
 * id. It carries Arabic and English names, an image and the owning meal_id, all exposed through
 * getters only.
 */
package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class Item extends RealmObject implements Serializable {

    @PrimaryKey
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("name_en")
    private String name_en;
    @SerializedName("image")
    private String image;
    @SerializedName("meal_id")
    private int meal_id;
    @SerializedName("created_at")
    private String created_at;

    private boolean isRemovedFromMeal;

    public Item() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getImage() {
        return image;
    }

    public int getMeal_id() {
        return meal_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    @Override
    public String toString() {
        // Prints the six JSON-mapped fields in declaration order, for logging. isRemovedFromMeal
        // is left out.
        return "Item{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", name_en='" + name_en + '\'' +
                ", image='" + image + '\'' +
                ", meal_id=" + meal_id +
                ", created_at='" + created_at + '\'' +
                '}';
    }
}
