/*
 * Shows a meal list and the selected meal's details in two separate containers. onCreate puts
 * ListMealsFragment in the list container. Through the FragmentSwitcher callback a Meal comes back
 * to switchFragment, which puts a new MealDetailFragment in the detail container. The bottom bar
 * is set up once in onCreate and refreshed on every onResume.
 */
package com.valvitix.selselarestaurantoffline.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.fragment.ListMealsFragment;
import com.valvitix.selselarestaurantoffline.ui.fragment.MealDetailFragment;
import com.valvitix.selselarestaurantoffline.ui.fragment.control.FragmentSwitcher;
import com.valvitix.selselarestaurantoffline.ui.fragment.control.PagesFragment;
import com.valvitix.selselarestaurantoffline.utility.AppCompatActivityCustom;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OrderMealsActivity extends AppCompatActivityCustom
        implements FragmentSwitcher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityRestaurant.initLanguage(this);

        setContentView(R.layout.activity_order_meals);

        setSupportBottomBar();

        TextView  txt_back= findViewById(R.id.txt_back);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });
        // Only on first creation; after recreation the fragment manager restores the list fragment
        // itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            Fragment fragment =  new ListMealsFragment();
            transaction.replace(R.id.linear_list_container, fragment);

            transaction.commit();
        }
    }

    /**
     * pagesFragment is not used. The object must be a Meal, or the cast throws. Each call replaces
     * the previous detail fragment.
     */
    @Override
    public void switchFragment(PagesFragment pagesFragment, Object object) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = MealDetailFragment.getInstance((Meal)object);

        transaction.replace(R.id.linear_details_container, fragment);

        transaction.commit();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onResume() {
        super.onResume();
        refreshBottomBar();
    }
}
