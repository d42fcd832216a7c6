/*
 * Shows one meal's details and lets the user pick a size, a quantity and items to leave out, then
 * saves the configured meal to the local Realm database. getInstance packs the Meal into the
 * fragment arguments, onCreate unpacks it, and onCreateView builds the widgets, asks WebService
 * for the meal's item list and fills the image slider. onResponding receives that answer and adds
 * one checkbox per item; ticked items collect in myRemovedItmes, which the add-to-cart click
 * copies onto the meal before writing it. The size, quantity and cart listeners all change the
 * same Meal object, so what is stored reflects the last choices made.
 */
package com.valvitix.selselarestaurantoffline.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Image;
import com.valvitix.selselarestaurantoffline.model.Item;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.utility.AppCompatActivityCustom;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;
import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class MealDetailFragment extends Fragment implements WebService.OnResponding {
    View view;
    private SliderLayout mSlider;
    private LinearLayout linearCheckBox;
    /**
     * Argument key under which getInstance stores the meal and onCreate reads it back.
     */
    private static final String MEAL = "meal";
    /**
     * Working copy of the meal; every listener writes its choices here, and the add-to-cart click
     * persists it.
     */
    private Meal meal;
    ProgressDialog progressDialog;
    /**
     * Prefix joined with each Image.getImage() value in slider to form the address a slide loads.
     */
    private final String URL_IMAGE = "http://images.example/uploads/";
    /**
     * Read from a resource in onCreate; picks between the Arabic and English fields for the meal
     * name, details and item names wherever text is shown.
     */
    private boolean isArabic = false;
    /**
     * Items ticked for removal; all checkbox listeners share this one list, and it is attached to
     * the meal on add-to-cart.
     */
    private RealmList<Item> myRemovedItmes = new RealmList<>();

    public MealDetailFragment() {
    }

    /**
     * Passes the meal through the argument Bundle rather than a field, so onCreate can read it
     * again when the framework recreates the fragment.
     */
    public static MealDetailFragment getInstance(Meal meal) {
        MealDetailFragment mealDetailFragment = new MealDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(MEAL, meal);
        mealDetailFragment.setArguments(args);
        return mealDetailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isArabic = getResources().getBoolean(R.bool.is_arabic);
        // Depends on the arguments set by getInstance; the meal must be present before any view
        // code runs.
        meal = (Meal) getArguments().get(MEAL);
        // Created once here and reused: shown in onCreateView and in each retry, dismissed in
        // onResponding.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_food_details, container, false);
        //view of views id
        final TextView txtMealName = view.findViewById(R.id.txt_meal_name);
        final TextView mealPrice = view.findViewById(R.id.txt_meal_price);
        TextView txtMealComponent = view.findViewById(R.id.txt_meal_component);
        TextView txtMealSize = view.findViewById(R.id.txt_meal_size);
        linearCheckBox = view.findViewById(R.id.linear_checkbox_group);
        Button btnIncrease = view.findViewById(R.id.btn_increase_meal);
        Button btnDecrease = view.findViewById(R.id.btn_decrease_meal);
        final TextView itemNo = view.findViewById(R.id.txt_item_no);
        RadioGroup sizeGroup = view.findViewById(R.id.radio_group_size_meal);
        LinearLayout mainContainer = view.findViewById(R.id.main_container);
        Button btnAddToCart = view.findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed-price meal has no size to choose, so its price is the meal price.
                if (meal.getMeal_price() != 0) {
                    meal.setChosenPrice(meal.getMeal_price());
                    meal.setChosenSize(Meal.SIZED_NONE);
                }
                // Attaches the same list instance the checkbox listeners keep editing, so the
                // stored meal carries the removals ticked at the moment of the click.
                meal.setRemovedItems(myRemovedItmes);
                // Opens the default Realm and writes the meal in one transaction.
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(meal);
                    }
                });
                // executeTransaction runs synchronously, so the instance can be closed here before
                // the activity is asked to refresh its bottom bar.
                realm.close();
                ((AppCompatActivityCustom) getActivity()).refreshBottomBar();
            }
        });


        //set size of item count in this fragment
        btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen count drives the quantity: it is parsed, incremented and written
                // back to both the label and the meal, so 2 becomes 3.
                int numberOfItems = Integer.parseInt(itemNo.getText().toString());
                numberOfItems++;
                itemNo.setText(numberOfItems + "");
                meal.setNoMeal(numberOfItems);
            }
        });
        btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int numberOfItems = Integer.parseInt(itemNo.getText().toString());
                numberOfItems--;
                // Keeps the quantity at one or more: from 1 the decrement gives 0, which is
                // dropped, leaving label and meal unchanged.
                if (numberOfItems > 0) {
                    itemNo.setText(numberOfItems + "");
                    meal.setNoMeal(numberOfItems);
                }
            }
        });
        txtMealName.setText(isArabic ? meal.getMeal_name() : meal.getMeal_name_en());
        // A meal price of 0 marks a sized meal: the price label stays blank until a size is
        // picked; otherwise the fixed price is shown, mainContainer is hidden and the size label
        // stays.
        if (meal.getMeal_price() == 0) {
            mealPrice.setText("");
            txtMealSize.setVisibility(View.GONE);
        } else {
            mealPrice.setText(meal.getMeal_price() + "");
            mainContainer.setVisibility(View.GONE);
        }
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Size choices apply only to sized meals; for example picking check_medium when
                // getM_price() is 25 shows 25 and sets chosenPrice 25 with SIZED_MEDIUM.
                if (meal.getMeal_price() == 0) {
                    switch (checkedId) {
                        case R.id.check_small:
                            mealPrice.setText(meal.getS_price() + "");
                            meal.setChosenPrice(meal.getS_price());
                            meal.setChosenSize(Meal.SIZED_SMALL);
                            break;
                        case R.id.check_medium:
                            mealPrice.setText(meal.getM_price() + "");
                            meal.setChosenPrice(meal.getM_price());
                            meal.setChosenSize(Meal.SIZED_MEDIUM);
                            break;
                        case R.id.check_large:
                            mealPrice.setText(meal.getX_price() + "");
                            meal.setChosenPrice(meal.getX_price());
                            meal.setChosenSize(Meal.SIZED_LARGE);
                            break;
                    }
                }
            }
        });
        // API 24 and later use the two-argument fromHtml with compact mode; older versions only
        // offer the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            txtMealComponent.setText(Html.fromHtml(isArabic ? meal.getMeal_details() : meal.getMeal_details_en(),Html.FROM_HTML_MODE_COMPACT));
        else
            txtMealComponent.setText(Html.fromHtml(isArabic ? meal.getMeal_details() : meal.getMeal_details_en()));
        HashMap<String, String> pair = new HashMap<>();
        // Stays up until onResponding dismisses it, whatever the outcome.
        progressDialog.show();
        pair.put("meal_id", meal.getId() + "");
        // Asks for this meal's details by id; the reply arrives in onResponding with this fragment
        // as the callback.
        new WebService().startRequest(WebService.RequestAPI.GET_MEAL_DETAILS, pair, this);
        // Images come from the meal already passed in, so the slider fills without waiting for the
        // request.
        slider(view, meal.getImages());
        return view;
    }

    @Override
    public void onResponding(WebService.RequestAPI requestAPI, WebService.StatusConnection statusConnection, HashMap<String, Object> result) {
        // Dismissed first so the spinner disappears on every branch below.
        progressDialog.dismiss();
        switch (statusConnection) {
            case SUCCESS:
                try {
                    Log.e("test", "test test test");
                    // Parses the body to read the status flag through StatusResult; only a true
                    // status goes on to build the item list.
                    JSONObject jsonObject = new JSONObject(result.get(WebService.RESULT).toString());
                    StatusResult status = new Gson().fromJson(String.valueOf(jsonObject), StatusResult.class);
                    if (status.getStatus()) {
                        Log.e("test", "");
                        // TypeToken keeps the generic RealmList<Item> type so Gson builds Item
                        // objects rather than plain maps.
                        Type resultType = new TypeToken<RealmList<Item>>() {
                        }.getType();
                        // Walks data.meal_details.items in the same body; a missing level makes
                        // getAsJsonObject return null, the next call throws, and the catch below
                        // logs it.
                        JsonElement e = ((JsonObject) new JsonParser().parse(result.get(WebService.RESULT).toString())).getAsJsonObject("data").getAsJsonObject("meal_details").getAsJsonArray("items");
                        final RealmList<Item> items = new Gson().fromJson(e, resultType);
                        Log.e("test", e.toString());

                        // Each item becomes a checkbox tagged with its Item; ticking adds the item
                        // to myRemovedItmes and unticking removes it, so the list mirrors the
                        // ticked boxes.
                        for (final Item item : items) {
                            CheckBox checkBox = new CheckBox(getContext());
                            checkBox.setText(isArabic ? item.getName() : item.getName_en());
                            checkBox.setTag(item);
                            checkBox.setTextColor(getResources().getColor(R.color.primary));
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b)
                                        myRemovedItmes.add(item);
                                    else
                                        myRemovedItmes.remove(item);
                                }
                            });
                            linearCheckBox.addView(checkBox);
                            Log.e("test", item.getName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("test", e.toString());
                }
                break;
            case NO_CONNECTION:
                // Offline, the items already held on the meal are used instead of the server list
                // and get the same checkbox treatment.
                if (meal.getItems() != null) {
                    final RealmList<Item> items = meal.getItems();
                    for (final Item item : items) {
                        CheckBox checkBox = new CheckBox(getContext());
                        checkBox.setText(isArabic ? item.getName() : item.getName_en());
                        checkBox.setTag(item);
                        checkBox.setTextColor(getResources().getColor(R.color.primary));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b)
                                    myRemovedItmes.add(item);
                                else
                                    myRemovedItmes.remove(item);
                            }
                        });
                        linearCheckBox.addView(checkBox);
                        Log.e("test", item.getName());
                    }
                } else {
                    // With no stored items, the dialog's retry shows the progress dialog again and
                    // repeats the same request for this meal id.
                    UtilityRestaurant.AppDialog(getContext(), R.string.error_connection, R.string.no_internet_connection, R.string.retry,
                            new UtilityRestaurant.DialogEvent() {
                                @Override
                                public void onBack() {
                                    progressDialog.show();
                                    HashMap<String, String> pair = new HashMap<>();
                                    pair.put("meal_id", meal.getId() + "");
                                    new WebService().startRequest(WebService.RequestAPI.GET_MEAL_DETAILS, pair, MealDetailFragment.this);
                                }
                            });
                }
                break;
            // Any other status shows a no-privilege message with the same retry path.
            default:
                UtilityRestaurant.AppDialog(getContext(), R.string.error_connection, R.string.no_privilege, R.string.retry,
                        new UtilityRestaurant.DialogEvent() {
                            @Override
                            public void onBack() {
                                progressDialog.show();
                                HashMap<String, String> pair = new HashMap<>();
                                pair.put("meal_id", meal.getId() + "");
                                new WebService().startRequest(WebService.RequestAPI.GET_MEAL_DETAILS, pair, MealDetailFragment.this);
                            }
                        });
                break;
        }
    }

    /**
     * Builds one slide per image. Images are first keyed by id in a HashMap, so two images sharing
     * an id leave one slide, and slides follow the map's iteration order rather than the list
     * order.
     */
    public void slider(View root, RealmList<Image> arrayUrl_image) {
        //add silder to item detail
        mSlider = root.findViewById(R.id.slider);

        HashMap<String, String> url_maps = new HashMap<String, String>();
        for (Image image : arrayUrl_image) {
            url_maps.put(image.getId() + "", URL_IMAGE + image.getImage());
            Log.e("URL_IMAGE", URL_IMAGE + image.getImage());

        }

        for (String name : url_maps.keySet()) {
            // Overrides getView to inflate the app's render_type_default layout while still
            // binding the library's image view id, so bindEventAndShow can load the picture and
            // wire its events.
            DefaultSliderView sliderView = new DefaultSliderView(getContext()) {
                @Override
                public View getView() {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default, null);
                    ImageView target = v.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
                    bindEventAndShow(v, target);
                    return v;
                }
            };
            sliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // Each slide carries its image id in its bundle under "extra", the same value used as
            // its description.
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", name);
            mSlider.addSlider(sliderView);
        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // Auto-advance interval in milliseconds, a new slide every 4 seconds.
        mSlider.setDuration(4000);

    }

    public interface ResultMealDetailFragment {
        void ReturnResult(int requestCount);
    }

}
