/*
 * Logs a table in with a password and table number, then stores what the server returns before
 * opening LeaderBoard. The button handler shows a progress dialog and sends TABLE_LOGIN with this
 * activity as the callback. On a true status, onResponding saves the table data and parses the
 * "order" array into ordersTables. setUpOrders then copies the first order's items into Realm as
 * Meal rows, and only after that is the order id saved and the screen left.
 */
package com.valvitix.selselarestaurantoffline.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.Order;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.model.Table;
import com.valvitix.selselarestaurantoffline.model.model2.Item2;
import com.valvitix.selselarestaurantoffline.model.model2.Table2;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity implements WebService.OnResponding {

    Button login;
    EditText password, noTable;
    /**
     * Read once in onCreate from the resource configuration. It selects the Arabic or English
     * server message when a login is refused.
     */
    boolean isArabic = false;
    /**
     * Created on each click. onResponding dismisses it, so a response is expected only after a
     * click has created it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the parsed "order" array. setUpOrders and the order id lookup read only its first
     * table and that table's first order.
     */
    ArrayList<Table2> ordersTables = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isArabic = getResources().getBoolean(R.bool.is_arabic);

        password = findViewById(R.id.edit_password);
        noTable = findViewById(R.id.edit_number_of_table);
        login = findViewById(R.id.btn_enter);
        password.setText("888888");
        noTable.setText("3");

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new non-cancelable dialog per click keeps the screen blocked until the reply
                // arrives.
                progressDialog = new ProgressDialog(v.getContext());
                progressDialog.setMessage(getString(R.string.login));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The field texts are sent as typed under the keys "password" and "table".
                HashMap<String, String> params = new HashMap<>();
                params.put("password", password.getText().toString());
                params.put("table", noTable.getText().toString());

                new WebService().startRequest(WebService.RequestAPI.TABLE_LOGIN, params, LoginActivity.this);
            }
        });

    }

    /**
     * On a true status, data.table_data becomes the saved user Table and data.order becomes
     * ordersTables. A JSONException, for example from a missing key, is only printed, so the user
     * stays on this screen. Other statuses show a login dialog with a connection or privilege
     * message.
     */
    @Override
    public void onResponding(WebService.RequestAPI api, WebService.StatusConnection statusConnection, HashMap<String, Object> object) {
        progressDialog.dismiss();
        switch (statusConnection) {
            case SUCCESS:
                try {
                    JSONObject response = new JSONObject(object.get(WebService.RESULT).toString());
                    StatusResult statusResult = new Gson().fromJson(String.valueOf(response), StatusResult.class);




                    if (statusResult.getStatus()) {
                        //user data
                        UtilityRestaurant.setUserData(new Gson().fromJson(String.valueOf(response.getJSONObject("data").getJSONObject("table_data")), Table.class));
                        //order data
                        Type listType = new TypeToken<ArrayList<Table2>>() {
                        }.getType();
                        JsonObject jobject = new JsonParser().parse(object.get(WebService.RESULT).toString()).getAsJsonObject();
                        JsonArray jsonArray = jobject.getAsJsonObject("data").getAsJsonArray("order");//get json array
                        ordersTables = new Gson().fromJson(jsonArray, listType);
                        // The order id is stored only when setUpOrders found at least one table.
                        // With an empty array, login still proceeds, but no order data is saved.
                        if(setUpOrders()){
                            Order order=new Order();

                            // Takes the id from the same first order of the first table whose
                            // items were just copied into Realm.
                            order.setId(ordersTables.get(0).getOrders().get(0).getOrder_id());
Log.e("order id : ",""+order.getId());

                            UtilityRestaurant.setOrderData(order);
                        }

                        startLogin();

                    } else {
                        // A refused login shows the server's own message in the current language.
                        UtilityRestaurant.AppDialog(this, R.string.login, isArabic ? statusResult.getMsg() : statusResult.getMsgEn());
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;
            case NO_CONNECTION:
                UtilityRestaurant.AppDialog(this, R.string.login, R.string.no_internet_connection);
                break;
            default:
                UtilityRestaurant.AppDialog(this, R.string.login, R.string.no_privilege);
                break;
        }
    }

    private void startLogin() {
        startActivity(new Intent(this, LeaderBoard.class));
        // Finishing makes LeaderBoard the only screen left, so Back does not reopen login.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Copies each item of the first table's first order into the default Realm as a Meal. Each
     * item gets its own instance and transaction, which is closed right after. It expects that
     * first table to have at least one order. It returns true whenever the list has a table, even
     * if the order has no items. LeaderBoard's logout deletes these rows again.
     */
    private boolean setUpOrders() {
        if (ordersTables.size() > 0) {
            for (Item2 item : ordersTables.get(0).getOrders().get(0).getItems()) {

                Meal meal = new Meal(item);

                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();

                realm.copyToRealm(meal);
                realm.commitTransaction();
                realm.close();

            }
            return true;
        }
        return false;
    }
}
