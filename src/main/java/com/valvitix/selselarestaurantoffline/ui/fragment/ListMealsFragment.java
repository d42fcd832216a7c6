/*
 * Loads the meals of one subcategory, lists them, opens the first one in the detail page, and
 * keeps an offline copy in Realm. onAttach takes the host as the FragmentSwitcher and builds the
 * progress dialog, onCreate reads the subcategory from the host's intent, and onCreateView starts
 * the GET_SUBCATEGORY_MEALS request with this fragment as the callback. onResponding replaces the
 * cached meals with the fresh list on success. With no connection it falls back to the cached
 * meals, and otherwise it offers a retry that repeats the same request.
 */
package com.valvitix.selselarestaurantoffline.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.adapter.FoodsAdapter;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.model.SubCategory;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.ui.fragment.control.FragmentSwitcher;
import com.valvitix.selselarestaurantoffline.ui.fragment.control.PagesFragment;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements WebService.OnResponding so that the first request and every retry all report back to
 * the same handler.
 */
public class ListMealsFragment extends Fragment implements WebService.OnResponding {

    /**
     * The host activity itself, used to switch to the meal detail page.
     */
    FragmentSwitcher fragmentSwitcher;
    View view;

    ProgressDialog progressDialog;
    
    RecyclerView recyclerView;
    
    /**
     * Must be present before onCreateView runs, because each request and each Realm query reads
     * its id.
     */
    SubCategory subCategory;
    
    public ListMealsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host activity must implement FragmentSwitcher, or this cast throws
        // ClassCastException on attach.
        fragmentSwitcher = (FragmentSwitcher) context;
        // Unlike the cart and complaint dialogs, this progress dialog keeps the default cancelable
        // setting.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity's intent rather than from fragment arguments, so each instance
        // in that activity gets the same subcategory.
        Intent intent = getActivity().getIntent();
        if (intent != null){
            subCategory = intent.getParcelableExtra("subCategory");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_of_foods_and_cart, container, false);

        recyclerView = view.findViewById(R.id.recycle_meals);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The request runs each time the view is created, including when the fragment's view is
        // recreated, so the list is fetched again each time.
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("subcategory_id", (subCategory.getId() + ""));
        WebService webService = new WebService();
        webService.startRequest(WebService.RequestAPI.GET_SUBCATEGORY_MEALS, map, ListMealsFragment.this);
        
        return view;
    }

    @Override
    public void onResponding(WebService.RequestAPI requestAPI, WebService.StatusConnection statusConnection, final HashMap<String, Object> map) {
        progressDialog.dismiss();
        switch (statusConnection) {
            case SUCCESS: {
                try {
                    // The body is parsed twice, with org.json for the status flag and with Gson's
                    // JsonParser for the data.meals array.
                    JSONObject object = new JSONObject(map.get(WebService.RESULT).toString());
                    Gson gson = new Gson();
                    StatusResult statusResult = gson.fromJson(String.valueOf(object), StatusResult.class);

                    if (statusResult.getStatus()) {

                        // A TypeToken is needed because type erasure leaves no class literal for
                        // ArrayList<Meal>, and Gson needs the element type to build Meal objects.
                        final Type mealListType = new TypeToken<ArrayList<Meal>>() {}.getType();

                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(map.get(WebService.RESULT).toString());
                        JsonObject dataMeals = jsonObject.getAsJsonObject("data");
                        JsonArray mealsJArray = dataMeals.getAsJsonArray("meals");
                        
                        final ArrayList<Meal> meals = gson.fromJson(mealsJArray, mealListType);
                        
                        Realm realm = Realm.getDefaultInstance();
                        
                        // replace the cached meals of this sub category
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                
                                realm.where(Meal.class)
                                        .equalTo("meal_subcategory_id", (subCategory.getId())).findAll().deleteAllFromRealm();
                                
                                realm.insertOrUpdate(meals);
                            }
                        });

                        realm.close();
                        
                        FoodsAdapter foodsAdapter = new FoodsAdapter(getContext(), meals);
                        recyclerView.setAdapter(foodsAdapter);
                        // A tap sends the chosen meal to the detail page through the host.
                        foodsAdapter.setOnItemClicked(new FoodsAdapter.OnItemClicked() {
                            @Override
                            public void getItemObject(View view, Meal meal) {
                                fragmentSwitcher.switchFragment(PagesFragment.MEAL_DETAIL, meal);
                            }
                        });

                        // The first meal is opened in the detail page without waiting for a tap.
                        if (meals.get(0) != null) {
                            fragmentSwitcher.switchFragment(PagesFragment.MEAL_DETAIL, meals.get(0));
                        }
                        
                    }
                } catch (Exception e) {

                }

                break;
            }

            case NO_CONNECTION: {
                // fall back to the meals cached offline
                RealmResults<Meal> meals = Realm.getDefaultInstance().where(Meal.class)
                        .equalTo("meal_subcategory_id", (subCategory.getId())).findAll();
                // The cached rows come from the last successful response for this subcategory; an
                // empty cache leads to the retry dialog instead.
                if (meals.size() > 0){
                    ArrayList<Meal> mealsArray = new ArrayList<>(meals);
                    FoodsAdapter foodsAdapter = new FoodsAdapter(getContext(), mealsArray);
                    recyclerView.setAdapter(foodsAdapter);
                    foodsAdapter.setOnItemClicked(new FoodsAdapter.OnItemClicked() {
                        @Override
                        public void getItemObject(View view, Meal meal) {
                            fragmentSwitcher.switchFragment(PagesFragment.MEAL_DETAIL, meal);
                        }
                    });

                    if (meals.get(0) != null) {
                        fragmentSwitcher.switchFragment(PagesFragment.MEAL_DETAIL, meals.get(0));
                    }
                } else {
                    UtilityRestaurant.AppDialog(getContext(), R.string.error_connection,
                            R.string.no_internet_connection, R.string.retry, new UtilityRestaurant.DialogEvent() {
                                @Override
                                public void onBack() {
                                    progressDialog.show();

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("subcategory_id", (subCategory.getId() + ""));
                                    WebService webService = new WebService();
                                    webService.startRequest(WebService.RequestAPI.GET_SUBCATEGORY_MEALS, map, ListMealsFragment.this);
                                }
                            });
                }
                break;
            }

            // Any other status skips the cache fallback and only offers the same retry, this time
            // with the no-privilege message.
            default:
                UtilityRestaurant.AppDialog(getContext(), R.string.error_connection,
                        R.string.no_privilege
                        , R.string.retry, new UtilityRestaurant.DialogEvent() {
                            @Override
                            public void onBack() {
                                progressDialog.show();

                                HashMap<String, String> map = new HashMap<>();
                                map.put("subcategory_id", (subCategory.getId() + ""));
                                WebService webService = new WebService();
                                webService.startRequest(WebService.RequestAPI.GET_SUBCATEGORY_MEALS, map, ListMealsFragment.this);
                            }
                        });
                break;

        }
    }
}
