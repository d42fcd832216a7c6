/*
 * Shows the restaurant's current offers as an auto-cycling image slider and gives the entry point
 * to the menu, a language switch and logout. onCreate wires the three buttons and then calls
 * startRequest, which sends GET_OFFERS with this activity as the callback. onResponding parses the
 * reply and hands the offers to slider, which builds one slide per offer id. progressDialog is
 * shown before every request and dismissed at the start of every response. mSlider is set only by
 * slider, so onStop checks it for null.
 */
package com.valvitix.selselarestaurantoffline.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.Offer;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.service.WebService;
import com.valvitix.selselarestaurantoffline.utility.AppCompatActivityCustom;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LeaderBoard extends AppCompatActivityCustom implements WebService.OnResponding{
    /**
     * Assigned only inside slider, so it stays null until a successful offers reply has been
     * parsed.
     */
    private SliderLayout mSlider;
    /**
     * Prefix joined to each offer's image name in slider to form the address the slide loads.
     */
    private final String URL_IMAGE="http://images.example/uploads/";

    /**
     * Created once in onCreate and reused: startRequest and the retry action show it, and
     * onResponding dismisses it on every status.
     */
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the language is set before any layout of this screen is
        // inflated.
        UtilityRestaurant.initLanguage(this);
        progressDialog=new ProgressDialog(LeaderBoard.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so it stays up until onResponding dismisses it.
        progressDialog.setCancelable(false);

        setContentView(R.layout.activity_leader_board);
        Button leader_btn= findViewById(R.id.btn_enter);
        // Custom action bar view that acts as the logout button; it is inflated with no parent
        // because the action bar takes it directly.
        View  menu = LayoutInflater.from(this).inflate(R.layout.menu_cell,
                null, false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           // Logout also deletes every Meal row from the default Realm, which clears the order
           // items that LoginActivity.setUpOrders copied in at login.
           UtilityRestaurant.logOut();

                final Realm  realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.where(Meal.class).findAll().deleteAllFromRealm();
                    }
                });
                // executeTransaction runs synchronously, so the deletion is done before the
                // instance is closed.
                realm.close();
                Intent i = new Intent(view.getContext(), LoginActivity.class);
                startActivity(i);
                // Finishing removes this screen, so Back from the login screen does not return
                // here.
                finish();
            }
        });
        leader_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CategoryActivity opens on top of this screen, which stays in the back stack.
                Intent i=new Intent(v.getContext(),CategoryActivity.class);
                startActivity(i);
            }
        });
        FloatingActionButton  fab_lang= findViewById(R.id.fab_lang);
        fab_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the language based on the current resources: Arabic becomes "en" and
                // anything else becomes "ar". The activity is then finished and restarted with its
                // own intent, so onCreate runs again under the new setting.
                if(getResources().getBoolean(R.bool.is_arabic)) {
                    UtilityRestaurant.setLanguage("en");
                } else {
                    UtilityRestaurant.setLanguage("ar");
                }
                Intent i = getIntent();
                finish();
                startActivity(i);
            }
        });
        startRequest();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }



    /**
     * Takes no parameters. The dialog must be shown first because onResponding dismisses it
     * unconditionally.
     */
    public void startRequest() {
        progressDialog.show();
        new WebService().startRequest(WebService.RequestAPI.GET_OFFERS,null,this);

    }

    /**
     * On SUCCESS the reply is read twice. First it is read into StatusResult to check the status
     * flag, then the array at data.offers is read into Offer objects. Any exception while parsing
     * ends the case without building slides, and a false status also shows nothing.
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
                        Type listType = new TypeToken<ArrayList<Offer>>() {
                        }.getType();
                        JsonObject jobject = new JsonParser().parse(object.get(WebService.RESULT).toString()).getAsJsonObject();
                        JsonArray   jsonArray = jobject.getAsJsonObject("data").getAsJsonArray("offers");//get json array
                        ArrayList<Offer> offers = new Gson().fromJson(jsonArray, listType);
                        slider(offers);

                    }
                } catch (Exception e) {

                }


                break;
            case NO_CONNECTION:
                // No connection only closes the dialog; the slider stays empty.
                break;
            default:
                // Other statuses show an error dialog whose retry action shows the progress dialog
                // and sends GET_OFFERS again. LeaderBoard.this is used because the callback is
                // inside an anonymous class.
                UtilityRestaurant.AppDialog(this, R.string.error_connection, R.string.no_privilege, R.string.retry, new UtilityRestaurant.DialogEvent() {
                    @Override
                    public void onBack() {
                        progressDialog.show();
                        new WebService().startRequest(WebService.RequestAPI.GET_OFFERS,null,LeaderBoard.this);
                    }
                });
                break;
        }
    }

    /**
     * Builds a map from offer id text to image address, then adds one slide per key. For example,
     * id 7 with image a.jpg becomes key "7" mapped to the prefix plus a.jpg. Two offers with the
     * same id keep only the later image. Slides follow HashMap key order, not the server's order.
     */
    public void  slider(  ArrayList<Offer> offers ){
        mSlider = findViewById(R.id.slider);

        //Slider part
        HashMap<String,String> file_maps = new HashMap<String, String>();

        for(Offer offer:offers){
            file_maps.put(offer.getId()+"",URL_IMAGE +offer.getImage());
            Log.e("URL_IMAGE",URL_IMAGE +offer.getImage());
        }
            for(String name : file_maps.keySet()){


                // Overrides getView to inflate render_type_default and bind the image view through
                // bindEventAndShow, instead of the library's default view.
                DefaultSliderView sliderView = new DefaultSliderView(this){
                    public View getView() {
                        View v = LayoutInflater.from(getContext())
                                .inflate(R.layout.render_type_default, null);
                        ImageView target = v.findViewById(R.id.daimajia_slider_image);
                        bindEventAndShow(v, target);
                        return v;
                    }
                };
                // The slide's description text is the offer id, and the image is scaled with Fit.
                sliderView .description(name)
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit);

                // Each slide carries a bundle holding its offer id under the key "extra".
                sliderView.bundle(new Bundle());
                sliderView.getBundle()
                        .putString("extra",name);

                // addSlider appends to whatever slides the layout already holds.
                mSlider.addSlider(sliderView);
            }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets 4000 ms between automatic slide changes.
        mSlider.setDuration(4000);

    }
    @Override
    public void onStop() {
        super.onStop();
        // mSlider is still null if slider() never ran. Auto cycling is stopped while the
        // screen is not visible.
        if(mSlider!=null)
            mSlider.stopAutoCycle();
    }


}
