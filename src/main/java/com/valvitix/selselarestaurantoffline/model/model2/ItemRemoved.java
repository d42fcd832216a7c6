/*
 * Holds one named entry, with name and name_en, tied to a meal by meal_id, as Gson reads it. Meal2
 * keeps a list of these under the JSON key "items". Being Serializable lets it travel inside a
 * serialized Meal2.
 */
package com.valvitix.selselarestaurantoffline.model.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemRemoved implements Serializable{
    @SerializedName("id")
    private int id;
    @SerializedName("meal_id")
    private int meal_id;
    @SerializedName("name")
    private String name;
    @SerializedName("name_en")
    private String name_en;
    @SerializedName("created_at")
    private String created_at;

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getName_en() {
        return name_en;
    }
    public int getMeal_id() {
        return meal_id;
    }
    public String getCreated_at() {
        return created_at;
    }
}
