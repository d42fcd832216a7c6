/*
 * Static helpers kept in one place. Most read or write the app's preference store from
 * App.getInstance(): table login data, the FCM token, free cache keys, the current order, a
 * first-time flag and the language code. Table and Order objects are stored as Gson JSON strings,
 * and an empty string stands for no value. It also sets the locale, builds AlertDialogs, toggles
 * an injected waiting and retry view, and gives timestamps.
 */
package com.valvitix.selselarestaurantoffline.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.valvitix.selselarestaurantoffline.App;
import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.Order;
import com.valvitix.selselarestaurantoffline.model.Table;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilityRestaurant {

    //////////////////////////// USER ID ACCESS ////////////////////////////
    @SuppressLint("HardwareIds")
    public static String getUnique(Context context) {
        // Returns the device's ANDROID_ID secure setting.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    //////////////////////////// OS VERSION ////////////////////////////
    public static String getOSVersion() {
        // Joins manufacturer, model, SDK level and release, e.g. an SDK 28 device with release "9"
        // ends in " - 28 ( 9 ) ".
        return Build.MANUFACTURER + " - " + Build.MODEL + " - " + Build.VERSION.SDK_INT + " ( " + Build.VERSION.RELEASE + " ) ";
    }

    //////////////////////////// TABLE / USER DATA ////////////////////////////
    public static boolean isLogin() {
        // Counts as logged in when the stored TABLE value is anything other than an empty string.
        return !App.getInstance().getSharedPreferences().readString(AppSharedPreferences.TABLE).equals("");
    }

    public static void logOut() {
        // Blanks the table entry first, then calls clear on the same store.
        App.getInstance().getSharedPreferences().writeString(AppSharedPreferences.TABLE, "");
        App.getInstance().getSharedPreferences().clear();
    }

    //////////////////////////// TOKEN ////////////////////////////
    public static void setFCMToken(String key_value) {
        App.getInstance().getSharedPreferences().writeString(AppSharedPreferences.FCM_TOKEN, key_value);
    }

    public static String getFCMToken() {
        return App.getInstance().getSharedPreferences().readString(AppSharedPreferences.FCM_TOKEN);
    }

    public static boolean isHasUpdateToken() {
        // True only for a token that is neither null nor empty.
        String token = App.getInstance().getSharedPreferences().readString(AppSharedPreferences.FCM_TOKEN);
        if (token != null) {
            return !token.equals("");
        } else {
            return false;
        }

    }

    /**
     * Writes any key straight to the preference store with no prefix, so the key can collide with
     * the fixed keys used here.
     */
    public static void setCashData(String key, String content) {
        App.getInstance().getSharedPreferences().writeString(key, content);
    }

    public static String getCashData(String key) {
        return App.getInstance().getSharedPreferences().readString(key);
    }

    //////////////////////////// User Detail ////////////////////////////
    public static void setUserData(Table object) {
        Gson gson = new Gson() ;
        String json = gson.toJson(object);
        // Saves the table as JSON under TABLE, the same entry that isLogin checks.
        App.getInstance().getSharedPreferences().writeString(AppSharedPreferences.TABLE, json);
    }

    public static Table getUserData() {
        Gson gson = new Gson() ;
        String json = (App.getInstance().getSharedPreferences().readString(AppSharedPreferences.TABLE));
        // Parses the stored TABLE JSON back into a Table; callers such as sendTableRequest rely on
        // setUserData having stored one.
        return gson.fromJson(json, Table.class);
    }


    //////////////////////////// ORDER DATA ////////////////////////////
    public static void setOrderData(Order object) {
        Gson gson = new Gson() ;
        String json = gson.toJson(object);
        App.getInstance().getSharedPreferences().writeString(AppSharedPreferences.ORDER, json);
    }

    public static void clearOrderData() {

        // The empty string is the "no order" marker that hasSentOrderData and getOrderData look
        // for.
        App.getInstance().getSharedPreferences().writeString(AppSharedPreferences.ORDER, "");
    }

    //////////////////////////// HAS SEND ORDER DATA ////////////////////////////
    public static void setHasSendOrder(Order object) {
        Gson gson = new Gson() ;
        String json = gson.toJson(object);
        // Writes to the same ORDER key as setOrderData, so a sent order and a pending order are
        // stored the same way.
        App.getInstance().getSharedPreferences().writeString(AppSharedPreferences.ORDER, json);
    }

    public static boolean hasSentOrderData() {
        // Only checks that ORDER is not empty, so it is true after either setOrderData or
        // setHasSendOrder.
        return !App.getInstance().getSharedPreferences().readString(AppSharedPreferences.ORDER).equals("");
    }

    //////////////////////////// ORDER DATA ////////////////////////////
    public static Order getOrderData() {
        Gson gson = new Gson() ;
        String json = (App.getInstance().getSharedPreferences().readString(AppSharedPreferences.ORDER));
        // An empty entry gives a fresh Order rather than null.
        return json.equals("") ? new Order() : gson.fromJson(json, Order.class);
    }

    public static boolean isFirstTime() {
        // Inverted flag: true while the stored FIRST_TIME is false or unset, and false once
        // setFirstTime(true) is stored.
        return !App.getInstance().getSharedPreferences().readBoolean(AppSharedPreferences.FIRST_TIME);
    }

    public static void setFirstTime(boolean status) {
        App.getInstance().getSharedPreferences().writeBoolean(AppSharedPreferences.FIRST_TIME, status);
    }

    //////////////////////////// LANGUAGE ////////////////////////////
    public static void initLanguage(Context context) {
        // Builds the locale from the stored language code, e.g. "en" gives Locale("en"), and also
        // makes it the process-wide default.
        Locale locale = new Locale(getLanguage());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // Only the resources of the given context are updated, so other contexts keep their
        // configuration until this runs for them too.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * Same as the stored-language version, but the code is passed in and is not saved; call
     * setLanguage to keep it.
     */
    public static void initLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static void setLanguage(String key_value) {
        App.getInstance().getSharedPreferences().writeString(AppSharedPreferences.LANGUAGE, key_value);
    }

    public static String getLanguage() {
        return App.getInstance().getSharedPreferences().readString(AppSharedPreferences.LANGUAGE);
    }


    /**
     * The int-id overloads resolve titles and messages through the context's resources; all
     * variants are cancelable and show right away.
     */
    public static void AppDialog(Context context, int titleR, int messageR) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(titleR));
        alertDialog.setCancelable(true);
        alertDialog.setMessage(context.getResources().getString(messageR));
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static void AppDialog(Context context, int titleR, int messageR, int textButton, final DialogEvent dialogEvent) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(titleR));
        alertDialog.setMessage(context.getResources().getString(messageR));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(textButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs before dismiss, and a null callback is allowed.
                if (dialogEvent != null)
                    dialogEvent.onBack();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static void AppDialog(Context context, int titleR, String messageR) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(titleR));
        alertDialog.setMessage(messageR);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static void AppDialog(Context context, int titleR, String messageR, final DialogEvent dialogEvent) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(titleR));
        alertDialog.setMessage(messageR);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialogEvent != null)
                    dialogEvent.onBack();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static void AppDialog(Context context, String titleR, String messageR) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(titleR);
        alertDialog.setCancelable(true);
        alertDialog.setMessage(messageR);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Confirmation variant: only Yes runs the callback, while No has no listener and just closes
     * the dialog.
     */
    public static void AppDialog(Context context, int titleR, int messageR, final DialogEvent dialogEvent) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(titleR));
        alertDialog.setMessage(context.getResources().getString(messageR));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialogEvent != null)
                    dialogEvent.onBack();
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.no, null);
        alertDialog.show();
    }

    /**
     * by this method you can initialization retry view
     *
     * @param c : this parameter is container for retry view
     * @return : return instance from retry view
     */
    private static View initRetry(View c) {
        // Inflates the retry layout without attaching it, then inserts it as the first child of
        // the layout_linear LinearLayout in c, which must exist.
        View view = LayoutInflater
                .from(c.getContext())
                .inflate(R.layout.include_layout_retry, null, false);
        final LinearLayout linearMain = c
                .findViewById(R.id.layout_linear);
        linearMain.addView(view, 0);
        return view;
    }

    public static void progressState(View c, ProgressStatus progressStatus) {

        // The retry layout is inserted only when waiting_layout is not found yet, so repeated
        // calls do not add copies.
        if (c.findViewById(R.id.waiting_layout) == null)
            initRetry(c);

        final LinearLayout waiting = c
                .findViewById(R.id.waiting_layout);

        final LinearLayout container = c
                .findViewById(R.id.retry_layout);

        // The retry layout's parent is shown or hidden as a whole; the cast requires it to be a
        // LinearLayout.
        final LinearLayout mainContainer = (LinearLayout) container.getParent();

        // WAITING shows only the spinner part, RETRY shows only the retry part, and FINISHED and
        // PULL_TO_REFRESH both hide the whole block.
        switch (progressStatus) {
            case WAITING:
                waiting.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                mainContainer.setVisibility(View.VISIBLE);
                break;
            case FINISHED:
                waiting.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                mainContainer.setVisibility(View.GONE);
                break;
            case RETRY:
                waiting.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.VISIBLE);
                break;
            case PULL_TO_REFRESH:
                waiting.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                mainContainer.setVisibility(View.GONE);
                break;
        }

    }

    public static String getCurrentTimeStampString() {
        // Locale.US keeps Western digits in the 24-hour "yyyy-MM-dd HH:mm:ss" string even after
        // initLanguage changes the default locale; a new formatter is built on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return dateFormat.format(new Date());
    }
    public static Date getCurrentTimeStamp(){
        return new Date();
    }

    /**
     * Run when the positive button of an AppDialog variant that takes a callback is pressed.
     */
    public interface DialogEvent {
        void onBack();
    }

    /**
     * Visibility states accepted by progressState.
     */
    public enum ProgressStatus {
        WAITING, FINISHED, RETRY, PULL_TO_REFRESH
    }

}
