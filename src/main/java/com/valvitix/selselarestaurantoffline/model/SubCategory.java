/*
 * Holds one subcategory as Gson reads it from the JSON keys in the @SerializedName annotations,
 * stores it in Realm with id as primary key, and passes it between Android components as a
 * Parcelable. Parceling covers nine scalar fields in a fixed order that writeToParcel and the
 * Parcel constructor share. The linked category is left out of the parcel, so an unparceled copy
 * has a null category.
 */
package com.valvitix.selselarestaurantoffline.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SubCategory extends RealmObject implements Parcelable {
    /**
     * As the Realm primary key, id identifies at most one stored SubCategory per value.
     */
    @PrimaryKey
    @SerializedName("id")
    private int id;
    @SerializedName("category_id")
    private int category_id;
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
    @SerializedName("category")
    private Category category;
    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    /**
     * Realm needs this public no-argument constructor to create managed instances.
     */
    public SubCategory() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one method
     * without the other shifts every later value.
     */
    protected SubCategory(Parcel in) {
        id = in.readInt();
        category_id = in.readInt();
        name = in.readString();
        name_en = in.readString();
        image = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        ordering = in.readInt();
        status = in.readInt();
    }

    public int getId() {
        return id;
    }

    public int getCategory_id() {
        return category_id;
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

    public Category getCategory() {
        return category;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(category_id);
        dest.writeString(name);
        dest.writeString(name_en);
        dest.writeString(image);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeInt(ordering);
        dest.writeInt(status);
    }
}
