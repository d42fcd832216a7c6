/*
 * Shows the subcategories of four fixed categories, picked by four buttons whose tags carry
 * category ids 1, 9, 2 and 3, and opens OrderMealsActivity for a tapped subcategory. onCreate
 * binds the views, shows a blocking progress dialog and requests GET_MAIN_CATEGORIES. onResponding
 * parses the reply into the categories field, caches it in Realm and only then calls initViews to
 * build the list and click handlers. On NO_CONNECTION the cached Realm rows are used instead, and
 * other failures offer a retry dialog. Push-notification replies are handed to the parent class
 * without touching the dialog.
 */
package com.valvitix.selselarestaurantoffline.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.adapter.SubCatAdapter;
import com.valvitix.selselarestaurantoffline.model.Category;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.model.SubCategory;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.utility.AppCompatActivityCustom;
import com.valvitix.selselarestaurantoffline.utility.OnItemClickListener;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CategoryActivity extends AppCompatActivityCustom implements WebService.OnResponding {

    /**
     * Filled only by onResponding, from the server reply or the Realm cache. initViews and every
     * button handler read it, so it must be set before initViews runs.
     */
    ArrayList<Category> categories = new ArrayList<>();
    TextView tv_drinks, tv_sweets, tv_appetizers, tv_meals;
    FrameLayout drinks, sweets, appetizers, meals;
    RecyclerView recyclerView;
    SubCatAdapter adapter;
    ImageView check_drinks, check_sweets, check_appetizers, check_meals;
    Animation animation;
    ProgressDialog progressDialog;
    private boolean isArabic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityRestaurant.initLanguage(this);
        setContentView(R.layout.activity_category_meals);
        setSupportBottomBar();
        isArabic = getResources().getBoolean(R.bool.is_arabic);

        // tags hold the category id shown by each button
        drinks = findViewById(R.id.btn_drinks);
        tv_drinks = findViewById(R.id.tv_drinks);
        check_drinks = findViewById(R.id.check_drink);
        drinks.setTag(1);
        sweets = findViewById(R.id.btn_sweets);
        tv_sweets = findViewById(R.id.tv_sweets);
        check_sweets = findViewById(R.id.check_sweet);
        sweets.setTag(9);
        appetizers = findViewById(R.id.btn_appetizers);
        tv_appetizers = findViewById(R.id.tv_appetizers);
        check_appetizers = findViewById(R.id.check_appetizer);
        appetizers.setTag(2);
        meals = findViewById(R.id.btn_meals);
        tv_meals = findViewById(R.id.tv_meals);
        check_meals = findViewById(R.id.check_meal);
        meals.setTag(3);
        recyclerView = findViewById(R.id.recyclerView);

        animation = AnimationUtils.loadAnimation(this, R.anim.rotation_image);
        // Non-cancelable, so the screen cannot be used until onResponding dismisses it, which
        // happens for every reply except push-notification ones.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // No parameters, so WebService sends a plain GET to the categories endpoint and calls back
        // into onResponding.
        new WebService().startRequest(WebService.RequestAPI.GET_MAIN_CATEGORIES, null, this);
    }

    /**
     * Must run after categories is filled. It starts on sweets (id 9), showing that check mark and
     * listing its subcategories, then the loop at the end clicks the button whose tag equals the
     * intent's category, which replaces that list. Example: category 2 clicks appetizers, which
     * hides the sweets mark and shows the subcategories of id 2.
     */
    public void initViews() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic-Medium.ttf");
        tv_drinks.setTypeface(tf);
        tv_appetizers.setTypeface(tf);
        tv_meals.setTypeface(tf);
        tv_sweets.setTypeface(tf);

        check_sweets.setVisibility(View.VISIBLE);
        ArrayList<SubCategory> finalSubCategories = new ArrayList<>();
        // There is no break, so if two categories share id 9 the last one wins. With no match the
        // list stays empty and the adapter shows nothing.
        for (Category cat : categories) {
            if (cat.getId() == 9) {
                finalSubCategories = cat.getSubCategories();
            }
        }


        adapter = new SubCatAdapter(this, finalSubCategories);
        recyclerView.setAdapter(adapter);
        // The anonymous listener needs an effectively final reference to the list the adapter was
        // built from, so tapped positions map to the same items.
        final ArrayList<SubCategory> subCategories = finalSubCategories;
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Opens the order screen for the tapped subcategory, passed under the key
                // subCategory.
                startActivity(new Intent(CategoryActivity.this, OrderMealsActivity.class).putExtra("subCategory", subCategories.get(pos)));
            }
        });

        // The four handlers differ only in which check mark they show. Each takes the category id
        // from the tapped button's tag, set in onCreate, and replaces the old adapter with a new
        // one.
        drinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_drinks.setVisibility(View.VISIBLE);
                check_sweets.setVisibility(View.GONE);
                check_appetizers.setVisibility(View.GONE);
                check_meals.setVisibility(View.GONE);
                ArrayList<SubCategory> subCategories = new ArrayList<>();
                for (Category cat : categories) {
                    // The Object tag is unboxed to int. An id with no matching category leaves the
                    // list empty.
                    if (cat.getId() == (int) view.getTag()) {
                        subCategories = cat.getSubCategories();
                    }
                }


                adapter = new SubCatAdapter(CategoryActivity.this, subCategories);
                recyclerView.setAdapter(adapter);
                final ArrayList<SubCategory> list = subCategories;
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        startActivity(new Intent(CategoryActivity.this, OrderMealsActivity.class).putExtra("subCategory", list.get(pos)));
                    }
                });
            }
        });

        // Same as the drinks handler but with the sweets mark visible; its tag 9 is also the
        // default category of initViews.
        sweets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_drinks.setVisibility(View.GONE);
                check_sweets.setVisibility(View.VISIBLE);
                check_appetizers.setVisibility(View.GONE);
                check_meals.setVisibility(View.GONE);
                ArrayList<SubCategory> subCategories = new ArrayList<>();
                for (Category cat : categories) {
                    if (cat.getId() == (int) view.getTag()) {
                        subCategories = cat.getSubCategories();
                    }
                }
                adapter = new SubCatAdapter(CategoryActivity.this, subCategories);
                recyclerView.setAdapter(adapter);
                final ArrayList<SubCategory> list = subCategories;
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        startActivity(new Intent(CategoryActivity.this, OrderMealsActivity.class).putExtra("subCategory", list.get(pos)));
                    }
                });
            }
        });

        appetizers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_drinks.setVisibility(View.GONE);
                check_sweets.setVisibility(View.GONE);
                check_appetizers.setVisibility(View.VISIBLE);
                check_meals.setVisibility(View.GONE);
                ArrayList<SubCategory> subCategories = new ArrayList<>();
                for (Category cat : categories) {
                    if (cat.getId() == (int) view.getTag()) {
                        subCategories = cat.getSubCategories();
                    }
                }
                adapter = new SubCatAdapter(CategoryActivity.this, subCategories);
                recyclerView.setAdapter(adapter);
                final ArrayList<SubCategory> list = subCategories;
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        startActivity(new Intent(CategoryActivity.this, OrderMealsActivity.class).putExtra("subCategory", list.get(pos)));
                    }
                });
            }
        });

        meals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_drinks.setVisibility(View.GONE);
                check_sweets.setVisibility(View.GONE);
                check_appetizers.setVisibility(View.GONE);
                check_meals.setVisibility(View.VISIBLE);
                ArrayList<SubCategory> subCategories = new ArrayList<>();
                for (Category cat : categories) {
                    if (cat.getId() == (int) view.getTag()) {
                        subCategories = cat.getSubCategories();
                    }
                }


                adapter = new SubCatAdapter(CategoryActivity.this, subCategories);
                recyclerView.setAdapter(adapter);
                final ArrayList<SubCategory> list = subCategories;
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        startActivity(new Intent(CategoryActivity.this, OrderMealsActivity.class).putExtra("subCategory", list.get(pos)));
                    }
                });
            }
        });
        // a category given by the intent is shown instead of 9
        for (FrameLayout button : new FrameLayout[]{drinks, sweets, appetizers, meals})
            if ((int) button.getTag() == getIntent().getIntExtra("category", 9))
                button.performClick();
    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBottomBar();
    }

    /**
     * Push-notification replies go to the parent handler and return early, so they never dismiss
     * this screen's progress dialog or rebuild the lists.
     */
    @Override
    public void onResponding(WebService.RequestAPI request, WebService.StatusConnection status, HashMap<String, Object> result) {
        if (request == WebService.RequestAPI.PUSH_NOTIFICATION_WAITER || request == WebService.RequestAPI.PUSH_NOTIFICATION_BILL) {
            super.onResponding(request, status, result);
            return;
        }
        // Every other reply ends the blocking wait, whatever its status.
        progressDialog.dismiss();
        switch (status) {
            case SUCCESS:
                // Only the categories request is handled on success; a successful reply to any
                // other request just dismisses the dialog.
                if (request == WebService.RequestAPI.GET_MAIN_CATEGORIES) {
                    try {
                        // The body is parsed twice: once through JSONObject into StatusResult to
                        // check the status flag, and again with JsonParser to reach
                        // data.categories. A null or malformed body throws and is only printed in
                        // the catch, so the lists are not built.
                        JSONObject jo = new JSONObject(result.get(WebService.RESULT).toString());
                        Gson gson = new Gson();
                        StatusResult statusResult = gson.fromJson(String.valueOf(jo), StatusResult.class);
                        if (statusResult.getStatus()) {
                            final Type listType = new TypeToken<ArrayList<Category>>() {
                            }.getType();
                            JsonObject jsonObject = (JsonObject) new JsonParser().parse(result.get(WebService.RESULT).toString());
                            // Expects a body shaped like {"data":{"categories":[...]}}; the array
                            // is deserialized into Category objects with the list TypeToken.
                            JsonArray jsonArray = jsonObject.getAsJsonObject("data").getAsJsonArray("categories");
                            categories = new Gson().fromJson(jsonArray, listType);

                            // The list is written to Realm in a background transaction so the
                            // NO_CONNECTION branch can show it later. initViews is called without
                            // waiting for that write.
                            Realm realm = Realm.getDefaultInstance();
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm bgRealm) {
                                    bgRealm.insertOrUpdate(categories);
                                }
                            });
                            realm.close();
                            initViews();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Status code 0 means no HTTP response arrived, so the last cached categories are
            // shown if any exist.
            case NO_CONNECTION:

                RealmResults<Category> categoryResult = Realm.getDefaultInstance().where(Category.class).findAll();
                if (categoryResult.size()>0) {
                    // Copies the query results into the ArrayList that initViews and the button
                    // handlers read.
                    categories = new ArrayList<Category>(categoryResult);
                    initViews();

                } else {
                    // With an empty cache, the dialog's retry sends the same request again, and
                    // this method handles the new reply.
                    UtilityRestaurant.AppDialog(this, R.string.error_connection, R.string.no_internet_connection, R.string.retry, new UtilityRestaurant.DialogEvent() {
                        @Override
                        public void onBack() {
                            new WebService().startRequest(WebService.RequestAPI.GET_MAIN_CATEGORIES, null, CategoryActivity.this);
                        }
                    });
                }
                break;
            // NO_PRIVILEGE and OTHER both land here and show the no_privilege message, with a
            // retry that repeats the categories request.
            default:
                UtilityRestaurant.AppDialog(this, R.string.error_connection, R.string.no_privilege, R.string.retry, new UtilityRestaurant.DialogEvent() {
                    @Override
                    public void onBack() {
                        new WebService().startRequest(WebService.RequestAPI.GET_MAIN_CATEGORIES, null, CategoryActivity.this);
                    }
                });
                break;
        }
    }
}
