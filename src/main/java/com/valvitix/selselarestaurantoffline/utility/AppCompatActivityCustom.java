/*
 * Base activity that wires a shared bottom bar: a cart counter button opens a cart dialog, waiter
 * and bill buttons send a table request through WebService behind a blocking progress dialog, and
 * a complaint button opens a complaint dialog. The cart count is the number of Meal rows in the
 * default Realm. WebService answers through onResponding, which closes the progress dialog and
 * shows a result dialog. While the activity is resumed, a receiver listens for "refresh_page"
 * broadcasts. Subclasses must call setSupportBottomBar after their layout with these view ids is
 * set; until then refreshBottomBar does nothing.
 */
package com.valvitix.selselarestaurantoffline.utility;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.andremion.counterfab.CounterFab;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.ui.fragment.CartDialog;
import com.valvitix.selselarestaurantoffline.ui.fragment.ComplaintDialog;
import com.valvitix.selselarestaurantoffline.ui.fragment.ReputaionDialog;

import io.realm.Realm;

import java.util.HashMap;

public class AppCompatActivityCustom extends AppCompatActivity implements WebService.OnResponding {
    private FloatingActionButton floatingActionButton;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton accountRequest;
    private Button buttonComplaint;
    /**
     * Created only in setSupportBottomBar, so sendTableRequest and onResponding need that setup to
     * have run first.
     */
    private ProgressDialog progressDialog;
    private CounterFab counterFab;


    /**
     * bottom navigation bar on all pages
     */
    public void setSupportBottomBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss it; only onResponding closes it once the
        // request finishes.
        progressDialog.setCancelable(false);
        // These lookups need the current content view to contain all four ids, because each result
        // has a listener set on it right away.
        counterFab = findViewById(R.id.counter_fab);
        floatingActionButton = findViewById(R.id.fab_waiter);
        accountRequest = findViewById(R.id.fab_bill);
        buttonComplaint = findViewById(R.id.btn_complaint);
        counterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartDialog cartDialog = new CartDialog();
                // The cart dialog can only be closed from its own controls, not by back or an
                // outside tap.
                cartDialog.setCancelable(false);
                cartDialog.show(getSupportFragmentManager(), "cart");
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTableRequest(WebService.RequestAPI.PUSH_NOTIFICATION_WAITER);
            }
        });
        accountRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTableRequest(WebService.RequestAPI.PUSH_NOTIFICATION_BILL);
            }
        });
        buttonComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplaintDialog complaintDialog = new ComplaintDialog();
                complaintDialog.setCancelable(false);
                complaintDialog.show(getSupportFragmentManager(), "complaint");
            }
        });
        // Syncs the counter with the stored meals as soon as the bar is built.
        refreshBottomBar();
    }

    /**
     * Shows the progress dialog, then sends the stored table id as the "table" parameter, e.g. id
     * 7 becomes "7"; a table must have been saved with setUserData first.
     */
    private void sendTableRequest(WebService.RequestAPI request) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("table", "" + UtilityRestaurant.getUserData().getId());
        // Passing this routes the result to onResponding on this activity.
        new WebService().startRequest(request, params, this);
    }

    public void refreshBottomBar() {
        // Null until setSupportBottomBar has run, so a refresh before that is skipped.
        if (counterFab == null) return;
        // Every getDefaultInstance is matched by the close below; the count comes from all Meal
        // rows.
        Realm realm = Realm.getDefaultInstance();
        counterFab.setCount(realm.where(Meal.class).findAll().size());
        realm.close();
    }

    @Override
    public void onResponding(WebService.RequestAPI enumRequest, WebService.StatusConnection enumStauts, HashMap<String, Object> data) {
        // Dismissed first so the spinner goes away whatever the outcome.
        progressDialog.dismiss();
        switch (enumStauts) {
            case SUCCESS:
                if (enumRequest == WebService.RequestAPI.PUSH_NOTIFICATION_WAITER) {
                    UtilityRestaurant.AppDialog(this, R.string.call_waiter, R.string.A_request_was_sent_to_the_waiter, R.string.ok, null);
                } else if (enumRequest == WebService.RequestAPI.PUSH_NOTIFICATION_BILL) {
                    // On a bill success the OK button runs the callback below, which shows the
                    // rating dialog only while isFirstTime is true.
                    UtilityRestaurant.AppDialog(this, R.string.call_waiter, R.string.A_request_was_sent_to_the_waiter_to_fetch_the_invoice, R.string.ok,
                            new UtilityRestaurant.DialogEvent() {
                                @Override
                                public void onBack() {
                                    if (UtilityRestaurant.isFirstTime()) {
                                        ReputaionDialog reputaionDialog = new ReputaionDialog();
                                        reputaionDialog.setCancelable(false);
                                        reputaionDialog.show(getSupportFragmentManager(), "reputaion");
                                        // Storing true makes isFirstTime return false afterwards,
                                        // so the rating dialog appears just once.
                                        UtilityRestaurant.setFirstTime(true);
                                    }
                                }
                            });
                }
                break;
            case NO_CONNECTION:
                // With a null callback this picks the four-argument int overload, which shows Yes
                // and No buttons that both just close the dialog.
                UtilityRestaurant.AppDialog(this, R.string.error_connection, R.string.no_internet_connection, null);
                break;
            // Covers every status other than SUCCESS and NO_CONNECTION.
            default:
                UtilityRestaurant.AppDialog(this, R.string.error_connection, R.string.no_privilege, null);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause; the two must stay paired, since
        // unregistering a receiver that is not registered throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_page");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Handles "refresh_page" broadcasts only while the activity is between onResume and onPause.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            if (intent.getExtras() != null) {
                // Only the presence of "is_done" matters, not its value; the order is cleared and
                // the cart count reloaded.
                if (intent.getExtras().containsKey("is_done")) {
                    UtilityRestaurant.clearOrderData();
                    refreshBottomBar();
                } else {
                    // Any other broadcast with extras is shown as a dialog using its "title" and
                    // "message" strings.
                    UtilityRestaurant.AppDialog(AppCompatActivityCustom.this,
                            intent.getStringExtra("title"),
                            intent.getStringExtra("message"));
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }
}
