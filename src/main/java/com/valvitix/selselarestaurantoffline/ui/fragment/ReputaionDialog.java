/*
 * Rating dialog for an order: the place, waiter and food star bars are read when the send button
 * is tapped and posted as SET_ORDER_ESTIMATE with the current order id, and onResponding reports
 * the outcome. The complaint button replaces this dialog with ComplaintDialog. On creation it also
 * loads every stored Meal from Realm into meals, which setTotalPrice sums whenever the CartAdapter
 * callback changeSizeAndPrice fires.
 */
package com.valvitix.selselarestaurantoffline.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.adapter.CartAdapter;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ReputaionDialog extends DialogFragment implements CartAdapter.OnItemClicked, WebService.OnResponding {
    /**
     * List membership is fixed in onCreate; meals stored or deleted later are not added or removed
     * here.
     */
    ArrayList<Meal> meals;
    TextView txtTotalPrice;
    ProgressDialog progressDialog;


    public ReputaionDialog() {

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes every Meal in the default Realm, with no filter.
        RealmResults<Meal> results = Realm.getDefaultInstance().where(Meal.class).findAll();
        meals = new ArrayList<>(results);
        Log.e("resultOfCart:", meals.toString());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user waits until onResponding dismisses it.
        progressDialog.setCancelable(false);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background lets the layout's own background show; the width fills
        // the screen and the height wraps the content.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rating, container, false);
        //access view and add func
        final RatingBar placeRating = view.findViewById(R.id.rating_place);
        final RatingBar garsonRating = view.findViewById(R.id.rating_garson);
        final RatingBar foodRating = view.findViewById(R.id.rating_food);
        Button sendRating = view.findViewById(R.id.btn_send);
        sendRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                HashMap<String, String> pair = new HashMap<>();
                // Stars are truncated to int, so a 3.5 rating is sent as 3.
                // UtilityRestaurant.getOrderData() holds the current order, or id 0 when none is
                // stored.
                pair.put("order_id", "" + UtilityRestaurant.getOrderData().getId());
                pair.put("place_stars", "" + (int) placeRating.getRating());
                pair.put("waiter_stars", "" + (int) garsonRating.getRating());
                pair.put("eat_stars", "" + (int) foodRating.getRating());
                pair.put("comment", "");
                new WebService().startRequest(WebService.RequestAPI.SET_ORDER_ESTIMATE, pair, ReputaionDialog.this);
            }
        });
        Button btnComplaint = view.findViewById(R.id.btn_complaint);
        btnComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown through the activity's fragment manager before this dialog dismisses
                // itself, so the complaint dialog outlives it.
                ComplaintDialog complaintDialog = new ComplaintDialog();
                complaintDialog.setCancelable(false);
                complaintDialog.show(getActivity().getSupportFragmentManager(), "complaint");
                dismiss();
            }
        });

        return view;
    }

    private void setTotalPrice() {
        int totalPrice = 0;
        for (Meal meal : meals) {
            // Adds chosen price times quantity for each meal, so two of a meal at 25 plus one at
            // 40 give 90.
            totalPrice += meal.getChosenPrice() * meal.getNoMeal();
        }
        txtTotalPrice.setText(totalPrice + "");
    }


    @Override
    public void changeSizeAndPrice(View view, Meal meal) {
        setTotalPrice();
    }

    @Override
    public void getItemObject(View view, Meal meal) {
    }

    @Override
    public void onResponding(WebService.RequestAPI requestAPI, WebService.StatusConnection statusConnection, HashMap<String, Object> result) {
        // Dismissed first so the spinner goes away on every outcome.
        progressDialog.dismiss();
        switch (statusConnection) {
            case SUCCESS:
                try {
                    JSONObject jsonObject = new JSONObject(result.get(WebService.RESULT).toString());
                    StatusResult status = new Gson().fromJson(String.valueOf(jsonObject), StatusResult.class);
                    // Only a true status shows the confirmation dialog, whose OK closes this
                    // rating dialog; a false status or a reply that fails to parse leaves it open.
                    if (status.getStatus())
                        UtilityRestaurant.AppDialog(getContext(), R.string.evaluate_our_services, R.string.evaluate_our_services_message, R.string.ok, new UtilityRestaurant.DialogEvent() {
                            @Override
                            public void onBack() {
                                dismiss();

                            }
                        });
                } catch (Exception e) {
                }
                break;
            case NO_CONNECTION:
                // Connection failures only show a message, and this dialog stays open so the
                // ratings can be sent again.
                UtilityRestaurant.AppDialog(getContext(), R.string.error_connection, R.string.no_internet_connection);
                break;
            default:
                UtilityRestaurant.AppDialog(getContext(), R.string.error_connection, R.string.no_privilege);
                break;
        }
    }
}
