/*
 * Keeps the Application object reachable statically. In onCreate it builds, once, the Volley queue
 * that addToRequestQueue feeds and the preferences wrapper that getSharedPreferences returns.
 * Callers rely on onCreate having run first: until then getInstance returns null and both fields
 * are unset.
 */
package com.valvitix.selselarestaurantoffline;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valvitix.selselarestaurantoffline.utility.AppSharedPreferences;

/**
 * The application: holds the one Volley queue that every WebService request goes through and the
 * app's shared preferences.
 */
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;
    private AppSharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        sharedPreferences = new AppSharedPreferences(this);
    }

    public static App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public AppSharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
