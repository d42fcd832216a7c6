/*
 * Shows the meals in a cart list and picks one of two row layouts per meal, depending on whether
 * the meal has already been sent. Editable rows let the user pick a size, change the quantity and
 * remove the meal. Each of these changes is written to the meal inside a Realm transaction and
 * then reported through OnItemClicked, so the host can refresh its totals. The meals list passed
 * to the constructor is the same list the caller holds, and removing an item shrinks it in place.
 * On bind, every row shows the chosen unit price multiplied by the quantity.
 */
package com.valvitix.selselarestaurantoffline.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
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
import com.valvitix.selselarestaurantoffline.model.Image;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Uses two view types: ROW_DELIVERY for meals not yet sent, which get interactive controls, and
 * ROW_SENT for sent meals, which show only text.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional host callback. Every call site checks it for null, so leaving it unset just skips
     * the notifications.
     */
    private OnItemClicked onItemClicked;
    private LayoutInflater inflater;
    /**
     * Same list object the caller passed in. Removal in the delete dialog mutates it directly, so
     * the caller sees the shorter list too.
     */
    private ArrayList<Meal> meals;
    private Context myContext;
    /**
     * Prefix joined to an image's relative path to form the address Picasso loads.
     */
    private final String URL_IMAGE = "http://restaurant-media.example/uploads/";
    /**
     * Read once from a boolean resource. When true, the Arabic meal_name is shown; otherwise
     * meal_name_en.
     */
    private boolean isArabic;

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder gives the sent layout to any
     * value other than ROW_DELIVERY.
     */
    private final int ROW_SENT = 2;
    private final int ROW_DELIVERY = 1;

    public CartAdapter(Context context,
                       ArrayList<Meal> meals) {
        inflater = LayoutInflater.from(context);
        myContext = context;
        this.meals = meals;
        isArabic = myContext.getResources().getBoolean(R.bool.is_arabic);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ROW_DELIVERY) {
            View view = inflater.inflate(R.layout.row_of_cart, parent, false);
            return new FoodViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.row_of_cart_was_send, parent, false);
            return new FoodViewHolderSent(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Meal meal = meals.get(position);

        // Branches on isSend, the same test getItemViewType uses, so the cast below always matches
        // the holder created for this row's view type.
        if (meal.isSend()) {
            final FoodViewHolderSent viewHolder = (FoodViewHolderSent) holder;
            viewHolder.mealName.setText(isArabic ? meal.getMeal_name() : meal.getMeal_name_en());
            // The row total is unit price times quantity: chosenPrice 25 with noMeal 3 shows "75".
            // Concatenating with "" turns the int into text.
            viewHolder.mealPrice.setText((meal.getChosenPrice() * meal.getNoMeal()) + "");
            viewHolder.mealMealNo.setText(meal.getNoMeal() + "");
            // Makes the block visible again first, because a recycled row may have had it hidden
            // by an earlier meal with no size.
            viewHolder.linear_size_container.setVisibility(View.VISIBLE);


            // Size codes are 1 for no size (the block is hidden), 2 for large, 3 for medium and 4
            // for small. Code 0 clears the size text.
            switch (meal.getChosenSize()) {
                case 0:
                    viewHolder.mealSize.setText("");
                    break;
                case Meal.SIZED_NONE:
                    viewHolder.linear_size_container.setVisibility(View.INVISIBLE);
                    break;
                case Meal.SIZED_LARGE:
                    viewHolder.mealSize.setText(R.string.large);
                    break;
                case Meal.SIZED_MEDIUM:
                    viewHolder.mealSize.setText(R.string.medium);
                    break;
                case Meal.SIZED_SMALL:
                    viewHolder.mealSize.setText(R.string.small);
                    break;
            }

            // Cancels any pending load and clears the picture, so a recycled row neither keeps the
            // previous meal's image nor receives it late.
            Picasso.with(myContext).cancelRequest(viewHolder.foodImage);
            viewHolder.foodImage.setImageDrawable(null);
            // Loads only the first main image whose path is non-empty. If no image qualifies, the
            // view stays blank.
            for (Image image : meal.getImages()) {
                if (image.isMain()) {
                    String imageUrl = image.getImage();
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        Picasso.with(myContext)
                                .load(URL_IMAGE + imageUrl)
                                .into(viewHolder.foodImage);
                        break;
                    }
                }

            }

        } else {

            final FoodViewHolder viewHolder = (FoodViewHolder) holder;
            viewHolder.mealName.setText(isArabic ? meal.getMeal_name() : meal.getMeal_name_en());
            viewHolder.mealPrice.setText((meal.getChosenPrice() * meal.getNoMeal()) + "");
            viewHolder.mealMealNo.setText(meal.getNoMeal() + "");
            viewHolder.linear_size_container.setVisibility(View.VISIBLE);
            // Same size codes as the sent branch, but here they select a radio button instead of
            // setting text.
            switch (meal.getChosenSize()) {
                case 0:
                    // Leaves no size selected. The group's change listener still fires, with no
                    // button id, so no size case matches and only the total is recomputed.
                    viewHolder.mealSize.clearCheck();
                    break;
                case Meal.SIZED_NONE:
                    viewHolder.linear_size_container.setVisibility(View.INVISIBLE);
                    break;
                case Meal.SIZED_LARGE:
                    ((RadioButton) viewHolder.mealSize.getChildAt(0)).setChecked(true);
                    break;
                case Meal.SIZED_MEDIUM:
                    ((RadioButton) viewHolder.mealSize.getChildAt(1)).setChecked(true);
                    break;
                case Meal.SIZED_SMALL:
                    ((RadioButton) viewHolder.mealSize.getChildAt(2)).setChecked(true);
                    break;
            }

            Picasso.with(myContext).cancelRequest(viewHolder.foodImage);
            viewHolder.foodImage.setImageDrawable(null);
            for (Image image : meal.getImages()) {
                if (image.isMain()) {
                    String imageUrl = image.getImage();
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        Picasso.with(myContext)
                                .load(URL_IMAGE + imageUrl)
                                .into(viewHolder.foodImage);
                        break;
                    }
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    /**
     * Replaces any earlier listener, so only one host is notified.
     */
    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the isSend test in onBindViewHolder; otherwise the holder cast there
        // would fail.
        if (meals.get(position).isSend())
            return ROW_SENT;
        else
            return ROW_DELIVERY;
    }

    /**
     * Holder for sent rows. The size is plain text, and there are no buttons or click handling.
     */
    class FoodViewHolderSent extends RecyclerView.ViewHolder {

        TextView mealName;
        TextView mealPrice;
        TextView mealMealNo;
        ImageView foodImage;
        TextView mealSize;
        LinearLayout linear_size_container;


        public FoodViewHolderSent(View itemView) {
            super(itemView);
            mealName = itemView.findViewById(R.id.txt_meal_name);
            mealPrice = itemView.findViewById(R.id.txt_meal_price);
            mealMealNo = itemView.findViewById(R.id.txt_item_no);
            foodImage = itemView.findViewById(R.id.img_food);
            mealSize = itemView.findViewById(R.id.txt_meal_size);
            linear_size_container = itemView.findViewById(R.id.linear_size_container);

        }

    }


    /**
     * Holder for editable rows. All listeners are attached once here and look up the current meal
     * through getAdapterPosition when they fire, so they follow the holder when it is rebound to
     * another row.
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

            // Fires on user taps and also on programmatic checks and clearCheck during binding.
            mealSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes final int checkedId) {
                    // Each handler opens its own default Realm instance and closes it once its
                    // transaction is done.
                    Realm realm = Realm.getDefaultInstance();
                    final Meal meal = meals.get(getAdapterPosition());
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Only meals whose base price is 0 are priced by size. For them, the
                            // checked button makes x_price, m_price or s_price the unit price;
                            // checking medium with m_price 30 sets chosenPrice to 30. Meals with a
                            // base price keep their chosenPrice.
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
                    // Recomputes the total after the transaction, overwriting the unit price
                    // written above. With m_price 30 and noMeal 2, the text becomes 60.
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
                    // Ignores taps while the row has no adapter position, such as during removal,
                    // because NO_POSITION is not a valid list index.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final Meal meal = meals.get(getAdapterPosition());
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Takes the new count from the displayed text rather than from the
                            // meal, so it depends on onBindViewHolder having written noMeal there.
                            // For example, "2" becomes 3.
                            int noItem = Integer.parseInt(mealMealNo.getText().toString()) + 1;
                            mealMealNo.setText("" + noItem);
                            meal.setNoMeal(noItem);
                            if (onItemClicked != null) {
                                onItemClicked.changeSizeAndPrice(view, meal);
                            }
                            // Rebinds every row so each total reflects the new quantity.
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
                            // The quantity never drops below 1. At 1 the result is 0 and nothing
                            // is written, but the host is still notified and the rows are still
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


            // Asks for confirmation before removing. With setCancelable(false), the dialog closes
            // only through Yes or No, not back or an outside touch.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(R.string.are_you_sure_want_to_remove_from_cart);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Realm realm = Realm.getDefaultInstance();


                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Deletes the stored record before dropping the list entry.
                                    // Both calls read the same position because the adapter is
                                    // notified only afterwards.
                                    meals.get(getAdapterPosition()).deleteFromRealm();
                                    meals.remove(getAdapterPosition());
                                    notifyDataSetChanged();
                                }
                            });
                            realm.close();

                            if (onItemClicked != null) {
                                // A null meal tells the host that an item was removed rather than
                                // changed.
                                onItemClicked.changeSizeAndPrice(view, null);
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.no, null);
                    builder.show();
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
     * getItemObject receives row taps. changeSizeAndPrice runs after a size change, a quantity
     * change or a removal, and its meal is null after a removal.
     */
    public interface OnItemClicked {
        void getItemObject(View view, Meal meal);

        void changeSizeAndPrice(View view, Meal meal);

    }
}
