/*
 * Shows every Meal row stored in Realm as a cart with a running total, and sends the meals not yet
 * sent to the server as one order request. onCreate copies all Meal rows into the meals list,
 * which both the adapter and setTotalPrice read. The approve button asks for confirmation, builds
 * a JSON array from the meals whose isSend flag is false, and hands it to WebService with this
 * dialog as the callback. onResponding then stores the returned order through UtilityRestaurant,
 * opens ConfirmOrderActivity, marks those meals as sent in a Realm transaction and finishes the
 * host activity.
 */
package com.valvitix.selselarestaurantoffline.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.adapter.CartAdapter;
import com.valvitix.selselarestaurantoffline.model.Item;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.Order;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.ui.ConfirmOrderActivity;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CartAdapter.OnItemClicked so the adapter can report size or price changes back here,
 * and WebService.OnResponding so the order reply arrives in onResponding.
 */
public class CartDialog extends DialogFragment implements CartAdapter.OnItemClicked , WebService.OnResponding{

    /**
     * Holds sent and unsent meals alike; which meals it holds is fixed when onCreate copies them,
     * so meals added to Realm later do not appear until the dialog is created again.
     */
    ArrayList<Meal> meals;
    TextView txtTotalPrice;
    
    /**
     * Shown just before the order request and dismissed at the start of every reply; it is made
     * non-cancelable so the user cannot close it while a request is pending.
     */
    ProgressDialog progressDialog;

    public CartDialog() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads all Meal rows, not only the unsent ones, so meals already sent stay visible in the
        // cart and count towards the total.
        Realm realmCart = Realm.getDefaultInstance();
        RealmResults<Meal> resultOfCart = realmCart.where(Meal.class).findAll();
        meals = new ArrayList<>(resultOfCart);
        Log.e("resultOfCart:", meals.toString());
        // getContext is usable here because onCreate runs after onAttach.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These window calls sit in onStart because the dialog window exists by then; the
        // transparent background lets the layout draw its own frame, full width and content
        // height.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cart, container, false);
        
        Button btnConfirm = view.findViewById(R.id.btn_approve);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                Realm realm = Realm.getDefaultInstance();
                // Only the count of unsent meals is used here, to choose between a toast and the
                // confirmation alert.
                RealmResults<Meal> newMeals = realm.where(Meal.class).equalTo("isSend", false).findAll();
                realm.close();
                
                // Zero unsent meals means everything in the cart went out in an earlier order, so
                // no request is made.
                if (newMeals.size() == 0){
                    Toast.makeText(view.getContext(), getString(R.string.All_orders_was_previously_requested), Toast.LENGTH_SHORT).show();
                    
                } else {
                    AlertDialog.Builder
                            adb = new AlertDialog.Builder(view.getContext());
                    adb.setMessage(R.string.are_you_sure_want_to_approve);
                    adb.setTitle(R.string.approve_the_order);
                    adb.setNegativeButton(R.string.no, null);
                    adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
                        
                        Realm realmCart = Realm.getDefaultInstance();
                        // Queries again rather than reusing the earlier result, so the request
                        // holds the unsent meals as they are at the moment of confirmation.
                        RealmResults<Meal> newMeals = realmCart.where(Meal.class).equalTo("isSend", false).findAll();
                        ArrayList<Meal> newArrayMeals = new ArrayList<>(newMeals);
                         
                        try {
                            
                            JSONArray mealsArray = new JSONArray();
                            
                            for (Meal meal: newArrayMeals){

                                JSONObject jsonObject = new JSONObject();
                                // meal_id, size and price are sent as strings, while qty goes as a
                                // number.
                                jsonObject.put("meal_id", meal.getId() + "");
                                jsonObject.put("qty", meal.getNoMeal());
                                // comma-separated ids of the removed items
                                String components = "";
                                if (meal.getRemovedItems() != null)
                                    for (Item item: meal.getRemovedItems()){
                                        components += (item.getId() + ",");
                                    }
                                // Drops the trailing comma, so removed items 4 and 9 give "4,"
                                // then "4,9," and finally "4,9"; with no removed items the value
                                // stays an empty string.
                                if (components!=null &&components.length()>0){
                                    components = components.substring(0, components.length()-1);
                                }

                                jsonObject.put("components", components);
                                jsonObject.put("size", meal.getChosenSize() + "");
                                jsonObject.put("price", meal.getChosenPrice() + "");

                                mealsArray.put(jsonObject);
                            }

                            Log.e("Result :",mealsArray.toString() + "");
                            
                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("data", (mealsArray.toString()+ ""));
                            // table is the id of the stored user data; order_id is added only when
                            // an earlier order has been stored, so the first request omits the key
                            // and later ones carry that order's id.
                            hashMap.put("table",(""+ UtilityRestaurant.getUserData().getId()));
                            if (UtilityRestaurant.hasSentOrderData())
                                hashMap.put("order_id",(""+ UtilityRestaurant.getOrderData().getId()));

                            // Shown before the request so the reply handler can always dismiss it.
                            progressDialog.show();

                            new WebService().startRequest(WebService.RequestAPI.ADD_RESTURENT_ORDER,
                                    hashMap,CartDialog.this);

                            // Closed only after the JSON has been built from the managed meals and
                            // the request started.
                            realmCart.close();

                        } catch (Exception e) {

                        }
                        
                    }});
                    adb.show();
                }
                
            }
        });
        
        RecyclerView recyclerView = view.findViewById(R.id.recycle_cart);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached 400 ms after the view is created, so the list stays empty until
        // then; getContext must still be non-null when the runnable runs.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CartAdapter cartAdapter = new CartAdapter(getContext(), meals);
                cartAdapter.setOnItemClicked(CartDialog.this);
                recyclerView.setAdapter(cartAdapter);
            }
        }, 400);

        txtTotalPrice = view.findViewById(R.id.txt_total_meals_price);
        // The total is shown at once from meals, without waiting for the delayed adapter.
        setTotalPrice();

        Button btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    /**
     * Sums chosen price times count over every meal into an int; for example 25 × 2 plus 10 × 1
     * gives 60.
     */
    private void setTotalPrice() {
        int price = 0;
        for (Meal meal : meals) {
            price += (meal.getChosenPrice() * meal.getNoMeal());
        }
        txtTotalPrice.setText(price + "");
    }

    /**
     * Taps on a cart item are not acted on here.
     */
    @Override
    public void getItemObject(View view, Meal meal) {

    }

    /**
     * The adapter works on the same meals list, so recomputing from it picks up the size and price
     * it has just changed.
     */
    @Override
    public void changeSizeAndPrice(View view, Meal meal) {
        setTotalPrice();
    }

    @Override
    public void onResponding(WebService.RequestAPI requestAPI, WebService.StatusConnection statusConnection,
                             final HashMap<String, Object> result) {
        // Dismissed first so that every outcome, including a failed parse, clears the progress
        // dialog.
        progressDialog.dismiss();

        switch (statusConnection) {
            case SUCCESS: {
                try {
                    // The reply body is read twice: once as StatusResult for the status flag, then
                    // its data field as the Order.
                    JSONObject jsonObject = new JSONObject(result.get(WebService.RESULT).toString());
                    Gson gson = new Gson();
                    StatusResult statusResult = gson.fromJson(String.valueOf(jsonObject), StatusResult.class);
                    // A false status does nothing beyond the dismissed progress dialog, and the
                    // meals stay unsent.
                    if (statusResult.getStatus()) {
                        Order order = gson.fromJson(String.valueOf(jsonObject.getJSONObject("data")), Order.class);

                        Log.e("order id : ", "" + order.getId());

                        // The stored order supplies order_id for later requests from this dialog
                        // and the order id that ComplaintDialog sends.
                        UtilityRestaurant.setOrderData(order);
                        
                        startActivity(new Intent(getContext(), ConfirmOrderActivity.class)
                                .putExtra("statusResult", statusResult));
                        
                        Realm realmCart = Realm.getDefaultInstance();
                        // executeTransaction runs on this thread before returning, so the meals
                        // are marked sent before the activity finishes, and the next approve
                        // treats them as already requested.
                        realmCart.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmResults<Meal> newMeals = realmCart.where(Meal.class).equalTo("isSend", false).findAll();
                                ArrayList<Meal> newArrayMeals = new ArrayList<>(newMeals);
                                for (Meal meal : newArrayMeals){
                                    meal.setSend(true);
                                }
                            }
                        });
                        
                        realmCart.close();
                        
                        // Finishes the host activity once ConfirmOrderActivity has been started.
                        getActivity().finish();
                        
                    }
                } catch (Exception e) {
                }
                break;
            }
            // No connection and any other status only show an error dialog; the meals stay unsent,
            // so the user can approve again.
            case NO_CONNECTION: {
                UtilityRestaurant.AppDialog(getContext(), R.string.error_connection,
                        R.string.no_internet_connection);
                break;
            }
            default: {
                UtilityRestaurant.AppDialog(getContext(), R.string.error_connection,
                        R.string.no_privilege);
                break;
            }
        }
    }
}
