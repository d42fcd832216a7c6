/*
 * Shows cart meals in a single editable row layout. Each row shows the localized name, unit price
 * times quantity, the quantity, the chosen size and a fixed picture instead of the meal's own. The
 * holder's size, quantity and remove handlers write to the meal inside a Realm transaction, using
 * the position the holder currently occupies. Size and quantity changes are also reported through
 * OnItemClicked. Removal deletes the record and its list entry at once, with no confirmation and
 * no callback.
 */
package com.valvitix.selselarestaurantoffline.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.ArrayList;

public class CartAdapterV2 extends RecyclerView.Adapter<CartAdapterV2.FoodViewHolder> {
    /**
     * Optional host callback. Every call site checks it for null.
     */
    private OnItemClicked onItemClicked;
    private LayoutInflater inflater;
    /**
     * Same list object the caller passed in. The remove handler shrinks it in place.
     */
    private ArrayList<Meal> meals;
    private Context myContext;
    private final String URL_IMAGE = "http://restaurant-media.example/uploads/";
    /**
     * Read once from a boolean resource. It chooses between meal_name and meal_name_en.
     */
    private boolean isArabic;

    public CartAdapterV2(Context context,
                         ArrayList<Meal> meals) {
        inflater = LayoutInflater.from(context);
        myContext = context;
        this.meals = meals;
        isArabic = myContext.getResources().getBoolean(R.bool.is_arabic);

    }

    @Override
    public FoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every meal, sent or not, gets the editable layout.
        View view = inflater.inflate(R.layout.row_of_cart, parent, false);
        return new FoodViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final FoodViewHolder holder, final int position) {
        Meal meal = meals.get(position);
        holder.mealName.setText(isArabic ? meal.getMeal_name() : meal.getMeal_name_en());
        // The total is unit price times quantity: chosenPrice 12 with noMeal 4 shows "48".
        holder.mealPrice.setText((meal.getChosenPrice() * meal.getNoMeal()) + "");
        holder.mealMealNo.setText(meal.getNoMeal() + "");
        holder.mealMealNo.postInvalidate();
        // Makes the block visible again, because a recycled row may have hidden it for an earlier
        // meal with no size.
        holder.linear_size_container.setVisibility(View.VISIBLE);

        // Size codes are 1 for no size (hidden), 2 for large, 3 for medium and 4 for small. Code 0
        // clears the choice.
        switch (meal.getChosenSize()) {
            case 0:
                // Leaves no size selected. The size listener still fires with no button id, so it
                // only recomputes the total.
                holder.mealSize.clearCheck();
                break;
            case Meal.SIZED_NONE:
                holder.linear_size_container.setVisibility(View.INVISIBLE);
                break;
            case Meal.SIZED_LARGE:
                ((RadioButton) holder.mealSize.getChildAt(0)).setChecked(true);
                break;
            case Meal.SIZED_MEDIUM:
                ((RadioButton) holder.mealSize.getChildAt(1)).setChecked(true);
                break;
            case Meal.SIZED_SMALL:
                ((RadioButton) holder.mealSize.getChildAt(2)).setChecked(true);
                break;
        }


        // a fixed placeholder image is shown instead of the meal's own image
        String imageUrl = "http://cdn.wonderfulengineering.com/wp-content/uploads/2014/07/water-phone-wallpaper.jpg";
        Picasso.with(myContext)
                .load(imageUrl)
                .into(holder.foodImage);
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    /**
     * Every listener is attached once in the constructor and reads the meal at getAdapterPosition
     * when it fires, so a rebound holder acts on its new row.
     */
    class FoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mealName;
        TextView mealPrice;
        TextView mealMealNo;
        ImageView foodImage;
        RadioGroup mealSize;
        LinearLayout linear_size_container;


        public FoodViewHolder(View itemView) {
            super(itemView);
            mealName = itemView.findViewById(R.id.txt_meal_name);
            mealPrice = itemView.findViewById(R.id.txt_meal_price);
            mealMealNo = itemView.findViewById(R.id.txt_item_no);
            foodImage = itemView.findViewById(R.id.img_food);
            mealSize = itemView.findViewById(R.id.radio_group_size_meal);
            linear_size_container = itemView.findViewById(R.id.linear_size_container);
            Button remove = itemView.findViewById(R.id.btn_remove);
            itemView.setOnClickListener(this);


            final Button btnIncrease = itemView.findViewById(R.id.btn_increase_meal);
            final Button btnDecrease = itemView.findViewById(R.id.btn_decrease_meal);

            // Reacts to user taps as well as to the checks and clearCheck done during binding.
            mealSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes final int checkedId) {
                    // Opens a default Realm instance just for this change and closes it after the
                    // transaction.
                    Realm realm = Realm.getDefaultInstance();
                    final Meal meal = meals.get(getAdapterPosition());
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // A base price of 0 marks a meal priced by size. Checking large sets
                            // chosenPrice to x_price, medium to m_price and small to s_price, and
                            // records the matching size code. Other meals keep their chosenPrice.
                            if (meal.getMeal_price() == 0)
                                switch (checkedId) {
                                    case R.id.check_large:
                                        mealPrice.setText(meal.getX_price() + "");
                                        meal.setChosenPrice(meal.getX_price());
                                        meal.setChosenSize(Meal.SIZED_LARGE);
                                        break;
                                    case R.id.check_medium:
                                        mealPrice.setText(meal.getM_price() + "");
                                        meal.setChosenPrice(meal.getM_price());
                                        meal.setChosenSize(Meal.SIZED_MEDIUM);
                                        break;
                                    case R.id.check_small:
                                        mealPrice.setText(meal.getS_price() + "");
                                        meal.setChosenPrice(meal.getS_price());
                                        meal.setChosenSize(Meal.SIZED_SMALL);
                                        break;

                                }
                        }
                    });
                    realm.close();
                    // Overwrites the unit price written above with the row total. For example,
                    // s_price 8 with noMeal 3 shows 24.
                    int price = (meal.getChosenPrice() * meal.getNoMeal());
                    mealPrice.setText(price + "");
                    if (onItemClicked != null) {
                        onItemClicked.changeSizeAndPrice(radioGroup, meal);
                    }
                }
            });


            btnIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Skips taps while the holder has no adapter position, since NO_POSITION
                    // cannot index the list.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final Meal meal = meals.get(getAdapterPosition());
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Reads the count from the text set at bind time rather than from the
                            // meal. For example, "3" becomes 4.
                            int noItem = Integer.parseInt(mealMealNo.getText().toString()) + 1;
                            mealMealNo.setText("" + noItem);
                            meal.setNoMeal(noItem);
                            if (onItemClicked != null) {
                                onItemClicked.changeSizeAndPrice(view, meal);
                            }
                            // Rebinds all rows so every total reflects the new quantity.
                            notifyDataSetChanged();
                        }
                    });
                    realm.close();
                }
            });

            btnDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final Meal meal = meals.get(getAdapterPosition());
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Keeps the quantity at 1 or more. From 1 the result is 0, so nothing
                            // is written, yet the host is still notified and the rows are still
                            // rebound.
                            int noItem = Integer.parseInt(mealMealNo.getText().toString()) - 1;
                            if (noItem > 0) {
                                mealMealNo.setText("" + noItem);
                                meal.setNoMeal(noItem);
                            }
                            if (onItemClicked != null) {
                                onItemClicked.changeSizeAndPrice(view, meal);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    realm.close();
                }
            });


            // Removes the meal on the first tap, with no dialog, and does not call the host.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Deletes the stored record before removing the list entry. Both calls
                            // see the same position because notifyDataSetChanged runs last.
                            meals.get(getAdapterPosition()).deleteFromRealm();
                            meals.remove(getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    });
                    realm.close();
                }
            });

        }


        @Override
        public void onClick(View view) {
            if (onItemClicked != null) {
                onItemClicked.getItemObject(view, meals.get(getAdapterPosition()));
            }
        }
    }

    /**
     * getItemObject receives row taps. changeSizeAndPrice receives the meal after each size or
     * quantity change.
     */
    public interface OnItemClicked {
        void getItemObject(View view, Meal meal);
        void changeSizeAndPrice(View view, Meal meal);

    }
}
