/*
 * Models a menu meal that is read from JSON by Gson and stored in Realm under its id. It also
 * carries order state that does not come from the named JSON keys: quantity, chosen price, chosen
 * size, removed items and whether the meal has been sent. A meal is either single-priced through
 * meal_price or sized through the x, m and s prices, and isSized tells the two apart by checking
 * for a zero meal_price. The no-argument constructor starts an unsent meal with quantity 1, while
 * the Item2 constructor rebuilds a meal from an Item2 record and marks it sent.
 */
package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;
import com.valvitix.selselarestaurantoffline.model.model2.Item2;
import com.valvitix.selselarestaurantoffline.model.model2.Meal2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class Meal extends RealmObject implements Serializable {

    /**
     * These are size codes 1 to 4 meant for chosenSize. setChosenSize stores any int without
     * checking it against them.
     */
    public static final int SIZED_NONE = 1;
    public static final int SIZED_LARGE = 2;
    public static final int SIZED_MEDIUM = 3;
    public static final int SIZED_SMALL = 4;
    /**
     * This value is both the starting quantity for noMeal and the isSized result for a
     * single-priced meal, so changing it affects both.
     */
    private static final int DEFAULT = 1;
    private static final int SIZED = 2;
    @PrimaryKey
    @SerializedName("id")
    private int id;
    @SerializedName("meal_name")
    private String meal_name;
    @SerializedName("meal_subcategory_id")
    private int meal_subcategory_id;
    @SerializedName("category_id")
    private int category_id;
    @SerializedName("meal_pice")
    private int meal_price;
    @SerializedName("x_price")
    private int x_price;
    @SerializedName("m_price")
    private int m_price;
    @SerializedName("s_price")
    private int s_price;
    @SerializedName("meal_details")
    private String meal_details;
    @SerializedName("meal_details_en")
    private String meal_details_en;
    @SerializedName("meal_name_en")
    private String meal_name_en;
    @SerializedName("meal_image")
    private String meal_image;
    @SerializedName("images")
    private RealmList<Image> images;
    @SerializedName("meal_time")
    private String meal_time;
    @SerializedName("meal_status")
    private int meal_status;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("updated_at")
    private String updated_at;
    @SerializedName("items")
    private RealmList<Item> items;
    @SerializedName("sub_cat")
    private SubCategory sub_cat;
    /**
     * The fields below hold order state, set through the setters or the Item2 constructor rather
     * than from annotated JSON keys.
     */
    private RealmList<Item> removedItems;
    private int noMeal;
    private int chosenPrice;
    private boolean isSend;
    private int chosenSize;

    public RealmList<Image> getImages() {
        return images;
    }
    public Meal() {
        noMeal = DEFAULT;
        isSend = false;
    }

    /**
     * Copies the meal fields from item.getMeals(), then takes quantity, price and size from the
     * Item2 itself. meal_image becomes an empty string, items starts empty and sub_cat is a blank
     * SubCategory, so none of these reflect the source. For example, an Item2 with qty 3, price 45
     * and size 2 gives noMeal 3, chosenPrice 45, chosenSize 2 and isSend true.
     */
    public Meal(Item2 item) {
        noMeal = DEFAULT;
        isSend = true;
        Meal2 meal = item.getMeals();
        id = meal.getId();
        meal_name = meal.getMeal_name();
        meal_subcategory_id = meal.getMeal_subcategory_id();
        category_id = meal.getCategory_id();
        meal_price=meal.getMeal_price();
        x_price = meal.getX_price();
        m_price = meal.getM_price();
        s_price = meal.getS_price();
        this.meal_details = item.getMeals().getMeal_details();
        this.meal_details_en = item.getMeals().getMeal_details_en();
        this.meal_name_en = item.getMeals().getMeal_name_en();
        meal_image = "";
        // The source images are added to a new RealmList instead of sharing the source list
        // object.
        images = new RealmList<>();
        images.addAll(meal.getImages());
        meal_time = meal.getMeal_time();
        meal_status = meal.getMeal_status();
        created_at = meal.getCreated_at();
        updated_at = meal.getUpdated_at();
        items = new RealmList<>();
        sub_cat = new SubCategory();
        noMeal=item.getQty();
        chosenPrice=item.getPrice();
        chosenSize=item.getSize();
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public int getChosenSize() {
        return chosenSize;
    }

    public void setChosenSize(int chosenSize) {
        this.chosenSize = chosenSize;
    }

    public RealmList<Item> getRemovedItems() {
        return removedItems;
    }

    public void setRemovedItems(RealmList<Item> removedItems) {
        this.removedItems = removedItems;
    }

    public int getChosenPrice() {
        return chosenPrice;
    }

    public void setChosenPrice(int chosenPrice) {
        this.chosenPrice = chosenPrice;
    }

    public int isSized() {
        // Returns 2 (SIZED) when meal_price is 0 and 1 (DEFAULT) otherwise. For example,
        // meal_price 0 with x_price 30 reports sized, while meal_price 25 reports single-priced.
        // Callers compare the int against these values, since the result is not a boolean.
        return (getMeal_price() == 0 ? SIZED : DEFAULT);
    }

    public int getNoMeal() {
        return noMeal;
    }

    public void setNoMeal(int noMeal) {
        this.noMeal = noMeal;
    }

    public int getId() {
        return id;
    }

    public String getMeal_name() {
        return meal_name;
    }

    public int getMeal_subcategory_id() {
        return meal_subcategory_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getMeal_price() {
        return meal_price;
    }

    public int getX_price() {
        return x_price;
    }

    public int getM_price() {
        return m_price;
    }

    public int getS_price() {
        return s_price;
    }

    public String getMeal_details() {
        return meal_details;
    }

    public String getMeal_details_en() {
        return meal_details_en;
    }

    public String getMeal_name_en() {
        return meal_name_en;
    }

    public String getMeal_image() {
        return meal_image;
    }

    public String getMeal_time() {
        return meal_time;
    }

    public int getMeal_status() {
        return meal_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public RealmList<Item> getItems() {
        // When items is null, a new empty list is returned but not stored, so anything added to it
        // is lost; use setItems to attach a list.
        if (items != null) {
            return items;
        }
        return new RealmList<>();
    }

    public void setItems(RealmList<Item> items) {
        this.items = items;
    }

    public SubCategory getSub_cat() {
        return sub_cat;
    }

    @Override
    public String toString() {
        // Includes removedItems, noMeal and chosenPrice, but not isSend or chosenSize.
        return "Meal{" +
                "id=" + id +
                ", meal_name='" + meal_name + '\'' +
                ", meal_subcategory_id=" + meal_subcategory_id +
                ", category_id=" + category_id +
                ", meal_price=" + meal_price +
                ", x_price=" + x_price +
                ", m_price=" + m_price +
                ", s_price=" + s_price +
                ", meal_details='" + meal_details + '\'' +
                ", meal_details_en='" + meal_details_en + '\'' +
                ", meal_name_en='" + meal_name_en + '\'' +
                ", meal_image='" + meal_image + '\'' +
                ", meal_time='" + meal_time + '\'' +
                ", meal_status=" + meal_status +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", items=" + items +
                ", sub_cat=" + sub_cat +
                ", removedItems=" + removedItems +
                ", noMeal=" + noMeal +
                ", chosenPrice=" + chosenPrice +
                '}';
    }
}
