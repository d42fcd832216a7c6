/*
 * Represents one line of an order as Gson reads it, with the ordered meal nested as a Meal2.
 * getComponents turns the bracketed components text into an int array, and getSizeOfMale turns the
 * numeric size code into a localized label using Meal2's size constants. The class is
 * Serializable, so it can travel inside the items list of an Order2.
 */
package com.valvitix.selselarestaurantoffline.model.model2;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.valvitix.selselarestaurantoffline.R;

import java.io.Serializable;

public class Item2 implements Serializable{
    @SerializedName("id")
    private int id;
    @SerializedName("order_id")
    private int order_id;
    @SerializedName("meal_id")
    private int meal_id;
    /**
     * Kept as raw text such as "[3, 7]"; getComponents parses it again on each call.
     */
    @SerializedName("components")
    private String components;
    @SerializedName("qty")
    private int qty;
    @SerializedName("size")
    private int size;
    @SerializedName("price")
    private int price;
    @SerializedName("meal_time")
    private String meal_time;
    @SerializedName("order_meal_status")
    private int order_meal_status;
    @SerializedName("other")
    private String other;
    @SerializedName("meal")
    private Meal2 meals;

    public int getId() {
        return id;
    }
    public int getOrder_id() {
        return order_id;
    }
    public int getMeal_id() {
        return meal_id;
    }

    /**
     * Strips brackets and whitespace, splits on commas and parses each piece, so "[3, 7,x]"
     * becomes [3, 7, 0]. An empty "[]" gives a one-element [0], because splitting an empty string
     * yields one empty piece. A null components throws NullPointerException.
     */
    public int[] getComponents() {
        String[] listOfStrings = components.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s","").split(",");
        int[] listOfIntegers = new int[listOfStrings.length];

        //Mapping strings to integers
        int i = 0;
        for (String stringValue : listOfStrings) {
            try {
                listOfIntegers[i] = Integer.parseInt(stringValue);
            } catch (NumberFormatException nfe) {
                // non-numeric entries stay 0
            }
            // i advances even after a parse failure, so each number stays at the index of the
            // piece it came from.
            i++;
        }

        return listOfIntegers;
    }

    public int getQty() {
        return qty;
    }
    public int getSize() {
        return size;

    }
    public int getPrice() {
        return price;
    }
    public String getMeal_time() {
        return meal_time;
    }
    public int getOrder_meal_status() {
        return order_meal_status;
    }
    public String getOther() {
        return other;
    }
    public Meal2 getMeals() {
        return meals;
    }
    /**
     * Size code 1 maps to R.string.defult, 2 to R.string.large, 3 to R.string.medium and 4 to
     * R.string.small. Any other code, including 0 from a missing field, gives an empty string.
     */
    public String getSizeOfMale(Context context) {
        switch (getSize()) {
            case Meal2.SIZED_NONE:
                return context.getString(R.string.defult);
            case Meal2.SIZED_LARGE:
                return context.getString(R.string.large);
            case Meal2.SIZED_MEDIUM:
                return context.getString(R.string.medium);
            case Meal2.SIZED_SMALL:
                return context.getString(R.string.small);
            default:
                return "";
        }
    }

}
