/*
 * Describes one meal as Gson reads it, plus choices kept alongside it: chosenSize, chosenPrice,
 * noMeal and a list of Item2 entries. Pricing is either a single meal_price or the per-size
 * x_price, m_price and s_price. isSized tells the two apart by checking whether meal_price is 0.
 * The public size codes are shared with Item2.getSizeOfMale, which maps them to labels.
 */
package com.valvitix.selselarestaurantoffline.model.model2;

import com.google.gson.annotations.SerializedName;
import com.valvitix.selselarestaurantoffline.model.Image;

import java.io.Serializable;
import java.util.ArrayList;

public class Meal2 implements Serializable {
    /**
     * Size codes 1 to 4. Item2 compares its size field against these, so they must stay in step
     * with the size values that arrive in the data.
     */
    public static final int SIZED_NONE=1;
    public static final int SIZED_LARGE=2;
    public static final int SIZED_MEDIUM=3;
    public static final int SIZED_SMALL=4;
    /**
     * Private two-valued flag, used both as the result of isSized and as the starting value of
     * noMeal.
     */
    private static final int DEFAULT=1;
    private static final int SIZED=2;
    @SerializedName("id")
    private int id;
    @SerializedName("items")
    private ArrayList<ItemRemoved> itemRemoved;
    @SerializedName("images")
    private ArrayList<Image> images;
    /**
     * Starts at DEFAULT (1) because Gson builds Meal2 through its implicit no-argument
     * constructor, which runs this initializer. It changes only through setNoMeal or a "noMeal"
     * JSON key.
     */
    private int noMeal=DEFAULT;
    @SerializedName("meal_name")
    private String meal_name;
    @SerializedName("meal_subcategory_id")
    private int meal_subcategory_id;
    @SerializedName("category_id")
    private int category_id;
    /**
     * The JSON key is "meal_pice", which differs from the field name. Gson matches on the
     * annotation, so changing that string stops the price from loading.
     */
    @SerializedName("meal_pice")
    private int meal_price;
    @SerializedName("x_price")
    private int x_price;
    @SerializedName("m_price")
    private int m_price;
    @SerializedName("s_price")
    private int s_price;
    private int chosenSize;
    private ArrayList<Item2> removedItems;
    @SerializedName("meal_details")
    private String meal_details;
    @SerializedName("meal_details_en")
    private String meal_details_en;
    @SerializedName("meal_name_en")
    private String meal_name_en;
    @SerializedName("meal_image")
    private String meal_image;
    @SerializedName("meal_time")
    private String meal_time;
    @SerializedName("meal_status")
    private int meal_status;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("updated_at")
    private String updated_at;
    private int chosenPrice;

    public ArrayList<Image> getImages() {
        return images;
    }

    public ArrayList<ItemRemoved> getItemRemoved() {
        return itemRemoved;
    }

    public void setItemRemoved(ArrayList<ItemRemoved> itemRemoved) {
        this.itemRemoved = itemRemoved;
    }

    public int getChosenSize() {
        return chosenSize;
    }

    public void setChosenSize(int chosenSize) {
        this.chosenSize = chosenSize;
    }

    /**
     * Returns the list itself, so changes the caller makes also change this meal.
     */
    public ArrayList<Item2> getRemovedItems() {
        return removedItems;
    }

    public void setRemovedItems(ArrayList<Item2> removedItems) {
        this.removedItems = removedItems;
    }

    public int getChosenPrice() {
        return chosenPrice;
    }

    public void setChosenPrice(int chosenPrice) {
        this.chosenPrice = chosenPrice;
    }
    /**
     * Returns SIZED (2) when meal_price is 0 and DEFAULT (1) for any other value, negatives
     * included. For example, a meal_price of 25 gives 1.
     */
    public int isSized(){
        if (getMeal_price()==0){
            return SIZED;
        }else return DEFAULT;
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

    /**
     * Lists most fields for logging, but leaves out images, itemRemoved and chosenSize. The text
     * is labeled "Meal" rather than with the class name.
     */
    @Override
    public String toString() {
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
                ", removedItems=" + removedItems +
                ", noMeal=" + noMeal +
                ", chosenPrice=" + chosenPrice +
                '}';
    }
}
