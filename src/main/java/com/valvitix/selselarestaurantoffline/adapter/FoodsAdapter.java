/*
 * Lists menu meals with their localized name, an optional price and their main image. Tapping a
 * row's show button passes that row's meal to the OnItemClicked host. The adapter reads the meals
 * list it was given and never modifies it.
 */
package com.valvitix.selselarestaurantoffline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Image;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FoodsAdapter extends RecyclerView.Adapter<FoodsAdapter.FoodViewHolder> {
    private OnItemClicked onItemClicked;
    private LayoutInflater inflater;
    private ArrayList<Meal> meals;
    private Context myContext;
    /**
     * Prefix joined to an image's relative path to form the address Picasso loads.
     */
    private final String URL_IMAGE = "http://restaurant-media.example/uploads/";
    /**
     * Read once from a boolean resource. It selects meal_name or meal_name_en for each row.
     */
    private boolean isArabic;

    public FoodsAdapter(Context context,
                        ArrayList<Meal> meals) {
        inflater = LayoutInflater.from(context);
        myContext = context;
        this.meals = meals;
        isArabic = myContext.getResources().getBoolean(R.bool.is_arabic);

    }

    @Override
    public FoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_of_food, parent, false);
        return new FoodViewHolder(view);

    }

    @Override
    public void onBindViewHolder(FoodViewHolder holder, int position) {
        Meal meal = meals.get(position);
        holder.foodName.setText(isArabic ? meal.getMeal_name() : meal.getMeal_name_en());

        // Shows the price only when the base price is positive. A base price of 0 or less hides
        // the whole price container.
        if (meal.getMeal_price() > 0) {
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.foodPrice.setText(meal.getMeal_price() + "");
            holder.foodSize.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayout.setVisibility(View.GONE);
        }
        holder.foodSize.setVisibility(View.GONE);

        // Cancels any pending load and clears the picture, so a recycled row does not show the
        // previous meal's image.
        Picasso.with(myContext).cancelRequest(holder.foodImage);
        holder.foodImage.setImageDrawable(null);
        // There is no break, so each main image with a non-empty path starts a load into the same
        // view.
        for (Image image : meal.getImages()) {
            if (image.isMain()) {

                String imageUrl = image.getImage();
                if (imageUrl != null && !imageUrl.isEmpty())
                    Picasso.with(myContext)
                            .load(URL_IMAGE + imageUrl)
                            .into(holder.foodImage);
            }

        }

    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    /**
     * Replaces any earlier listener. Taps are ignored while none is set.
     */
    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    public interface OnItemClicked {
        void getItemObject(View view, Meal meal);

    }

    /**
     * Only the show button is wired for clicks here; the rest of the row does nothing when tapped.
     */
    class FoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView foodName;
        TextView foodSize;
        TextView foodPrice;
        ImageView foodImage;
        LinearLayout linearLayout;

        public FoodViewHolder(View itemView) {
            super(itemView);
            foodName = itemView.findViewById(R.id.txt_food_name);
            foodSize = itemView.findViewById(R.id.txt_food_size);
            foodPrice = itemView.findViewById(R.id.txt_food_price);
            foodImage = itemView.findViewById(R.id.img_food);
            linearLayout = itemView.findViewById(R.id.layout_price_container);
            Button btnShowMeal = itemView.findViewById(R.id.btn_show);
            btnShowMeal.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (onItemClicked != null) {
                // Looks up the meal by the holder's current position, so a recycled holder reports
                // the meal it now shows.
                onItemClicked.getItemObject(view, meals.get(getAdapterPosition()));
            }
        }
    }
}
