/*
 * Sends a complaint about the current order: a type chosen in a spinner and a free-text message go
 * to the server in one request, and the server's reply message is shown in a dialog. onCreate
 * reads the language flag and builds a non-cancelable progress dialog. The send button checks the
 * text, shows the progress dialog and starts the request with this dialog as the callback.
 * onResponding dismisses the progress dialog, shows the reply in Arabic or English, and closes
 * this dialog once that message is acknowledged.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements WebService.OnResponding so the complaint reply arrives in onResponding.
 */
public class ComplaintDialog extends DialogFragment implements WebService.OnResponding{

    ArrayList<Meal> meals;
    TextView txtTotalPrice;

    ProgressDialog progressDialog;
    /**
     * Decides whether the reply's msg or msgEn is shown; it is read from a boolean resource, so it
     * follows whichever resource set the device configuration selects.
     */
    private boolean isArabic = false;

    public ComplaintDialog() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm realmCart = Realm.getDefaultInstance();
        RealmResults<Meal> resultOfCart = realmCart.where(Meal.class).findAll();
        meals = new ArrayList<>(resultOfCart);
        Log.e("resultOfCart:", meals.toString());
        realmCart.close();
        // Read in onCreate because the resources must be reachable, which needs the fragment
        // attached.
        isArabic = getResources().getBoolean(R.bool.is_arabic);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
        // Non-cancelable, so the user cannot dismiss it while the request is pending; onResponding
        // always dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_complaint, null, false);
        
        final EditText message = view.findViewById(R.id.edit_complaint_message);
        final Spinner type = view.findViewById(R.id.spinner_to);
        
        Button btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message that is empty or only whitespace is refused with a toast, and no
                // request is made.
                if (!message.getText().toString().trim().equals("")){
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The order stored through UtilityRestaurant.setOrderData, as CartDialog does
                    // after a successful order; with none stored, id 0 goes and the server refuses.
                    hashMap.put("order_id",(""+ UtilityRestaurant.getOrderData().getId()));
                    // The spinner's selected item is sent through its toString; if the spinner has
                    // no selection, the string concatenation sends "null".
                    hashMap.put("problem_type",(""+ type.getSelectedItem()));
                    // The text is sent untrimmed; trimming is used only for the empty check above.
                    hashMap.put("problem",(""+ message.getText().toString()));
                    progressDialog.show();

                    new WebService().startRequest(WebService.RequestAPI.SET_ORDER_PROBLEM,
                            hashMap,ComplaintDialog.this);

                } else {
                   Toast.makeText(v.getContext(), R.string
                           .please_write_the_message_text, Toast.LENGTH_SHORT).show(); 
                }
            }
        });

        Button btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResponding(WebService.RequestAPI requestAPI, WebService.StatusConnection statusConnection,
                             final HashMap<String, Object> result) {
        progressDialog.dismiss();

        switch (statusConnection) {
            case SUCCESS: {
                try {
                    JSONObject jsonObject = new JSONObject(result.get(WebService.RESULT).toString());
                    Gson gson = new Gson();
                    StatusResult statusResult = gson.fromJson(String.valueOf(jsonObject), StatusResult.class);
                    // Both outcomes show the server's message in the language picked by isArabic
                    // and close this dialog when that message is acknowledged; a true or false
                    // status changes only the text.
                    if (statusResult.getStatus()) {

                        UtilityRestaurant.AppDialog(getContext(),
                                R.string.Complaint,
                                isArabic ? statusResult.getMsg() : statusResult.getMsgEn(),
                                new UtilityRestaurant.DialogEvent() {
                                    @Override
                                    public void onBack() {
                                        dismiss();
                                    }
                                });

                    } else {
                        UtilityRestaurant.AppDialog(getContext(),
                                R.string.Complaint,
                                isArabic ? statusResult.getMsg() : statusResult.getMsgEn(),
                                new UtilityRestaurant.DialogEvent() {
                                    @Override
                                    public void onBack() {
                                        dismiss();
                                    }
                                });
                    }
                } catch (Exception e) {
                    // A parse failure or a missing field falls here and shows the no-privilege
                    // message, while the complaint dialog stays open so the user can send again.
                    UtilityRestaurant.AppDialog(getContext(), R.string.error_connection,
                            R.string.no_privilege);
                }
                break;
            }
            // No connection and any other status show an error but leave the dialog and the typed
            // message in place.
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
