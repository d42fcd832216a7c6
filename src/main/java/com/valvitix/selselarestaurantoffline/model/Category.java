/*
 * Describes a menu category as both a Gson-mapped JSON record and a Realm-stored object keyed by
 * id. It holds Arabic and English names, an image, ordering, status and the subcategories read
 * from the "subs" key. Only getters are provided, so values come from deserialization or from
 * Realm.
 */
package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

public class Category extends RealmObject implements Serializable {

    @PrimaryKey
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("name_en")
    private String name_en;
    @SerializedName("image")
    private String image;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("updated_at")
    private String updated_at;
    @SerializedName("ordering")
    private int ordering;
    @SerializedName("status")
    private int status;
    @SerializedName("subs")
    private RealmList<SubCategory> subCategories;

    public Category() {
    }

    /**
     * Returns a new ArrayList holding the same SubCategory objects, so adding or removing entries
     * does not change the Realm list. The field must not be null, because the ArrayList copy
     * constructor throws on null.
     */
    public ArrayList<SubCategory> getSubCategories() {
        return new ArrayList<>(subCategories);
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

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getOrdering() {
        return ordering;
    }

    public int getStatus() {
        return status;
    }
}
