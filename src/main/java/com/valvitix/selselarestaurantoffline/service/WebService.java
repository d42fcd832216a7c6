/*
 * Sends one HTTP request per call through the app's shared Volley queue and reports the outcome to
 * a caller-supplied OnResponding callback. startRequest stores the callback, resets the result map
 * and hands the parameters to getConnection, which puts them in a query string for GET endpoints
 * or a form body for POST endpoints. The status code is written into the map by
 * parseNetworkResponse or by the error listener, and the body or error body goes under RESULT.
 * sendRequest then maps that code to a StatusConnection and calls back. The callback and map are
 * instance fields that each call replaces, and the callers in this code create a new WebService
 * for every request.
 */
package com.valvitix.selselarestaurantoffline.service;

import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.valvitix.selselarestaurantoffline.App;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WebService {

    private static final String TAG = "webService";

    /**
     * Map key for the HTTP status code. It stays 0 when no response with a status arrived, which
     * sendRequest reports as NO_CONNECTION.
     */
    public static String RESPONSE_CODE = "status_code";
    /**
     * Map key for the response body as a String, or for the error body of a ServerError; otherwise
     * it stays null.
     */
    public static String RESULT = "result";

    /**
     * Callback and result map of the request in flight; both are set in startRequest and read when
     * Volley delivers the reply.
     */
    private OnResponding onResponding;
    private HashMap<String, Object> objectHashMap;
    private static final String DOMAIN_URL ="http://api.example/restaurant/Api/";

    /**
     * A null dataRequest becomes an empty map, so getConnection can call size() and getParams can
     * return it without a null check.
     */
    public void startRequest(RequestAPI request, HashMap<String, String> dataRequest,OnResponding onResponding) {
        this.onResponding = onResponding;
        // Fresh map with code 0 and a null result, so the int cast in sendRequest always finds a
        // value.
        objectHashMap = initializeHashMap();
        if (dataRequest!=null){
            Log.d(TAG+":DataRequest", dataRequest.toString());
        }else{
            dataRequest = new HashMap<>();
        }
        getConnection(request,dataRequest );
    }
    /**
     * SUCCESS for 200 or 201; NO_PRIVILEGE for 400, 401, 404, 409 and 410; NO_CONNECTION for code
     * 0; OTHER for anything else.
     */
    public enum StatusConnection {
        SUCCESS, NO_PRIVILEGE, NO_CONNECTION, OTHER
    }
    private void getConnection(final RequestAPI url, final HashMap<String, String> dataRequest) {
        String newURL = url.getValue();
        // Only GET requests with parameters get a query string; POST parameters travel in the body
        // through getParams. Example: GET_MAIN_CATEGORIES with {id=5} becomes DOMAIN_URL +
        // "get_main_categories?id=5&", with each value URI-encoded and each pair followed by '&'.
        if (dataRequest.size() > 0 && url.getRequestMethod() == Request.Method.GET) {
            StringBuilder urlValues = new StringBuilder();
            urlValues.append("?");

            for (String key : dataRequest.keySet())
                urlValues.append(key + "=" + Uri.encode(dataRequest.get(key)) + "&");
            newURL += urlValues.toString();
        }
        Log.d(TAG + ":newURL", newURL);
        StringRequest jsonObjectRequest = new StringRequest(url.getRequestMethod(),
                newURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG + ":Result", response);
                        // parseNetworkResponse has already stored the status code, so only the
                        // body is added here.
                        objectHashMap.put(RESULT, response);
                        sendRequest(url);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = null;
                        // The chosen message is only written to the log; the callback gets the
                        // status code and body, not this text.
                        if (error instanceof NetworkError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            errorMessage = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            errorMessage = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            errorMessage = "Connection TimeOut! Please check your internet connection.";
                        }

                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        VolleyLog.d(TAG, "Error Message: " + errorMessage);
                        // error.networkResponse is null when no HTTP response came back. The
                        // resulting exception is swallowed and the code stays 0, which gives
                        // NO_CONNECTION.
                        try {
                            objectHashMap.put(RESPONSE_CODE, error.networkResponse.statusCode);
                        } catch (Exception e) {
                        }
                        NetworkResponse networkResponse = error.networkResponse;
                        // For server errors the response bytes are decoded with the charset from
                        // the headers, falling back to UTF-8, and stored as RESULT so the caller
                        // can read the error body.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                Log.d(TAG+ "Result Error:", res);
                                objectHashMap.put(RESULT, res);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        sendRequest(url);
                    }
                }
        ) {
            // Volley reads this map as the form-encoded body for POST. dataRequest is non-null
            // here because startRequest replaced null with an empty map.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (dataRequest != null) {
                    return dataRequest;
                }
                return super.getParams();
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
            // Runs before the success listener and records the status code of every parsed
            // response, including 200 and 201.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                objectHashMap.put(RESPONSE_CODE, response.statusCode);
                Log.d(TAG, response.toString());
                Log.d(TAG, "" + response.statusCode);
                return super.parseNetworkResponse(response);
            }
        };
        // Installs a retry policy built with a zero initial timeout and a retry count of -1, then
        // enqueues the request on the queue held by App.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Maps the stored code to a StatusConnection and calls back with the whole map; it is called
     * once per request, from either listener. Example: a ServerError with status 500 stores 500
     * and the error body, and lands in default as OTHER.
     */
    private void sendRequest(RequestAPI url) {
        int code = (int) objectHashMap.get(RESPONSE_CODE);
        switch (code) {
            case 200:
            case 201:
                onResponding.onResponding(url, StatusConnection.SUCCESS, objectHashMap);
                break;
            case 401:
            case 400:
            case 404:
            case 409:
            case 410:
                onResponding.onResponding(url, StatusConnection.NO_PRIVILEGE, objectHashMap);
                break;
            case 0:
                onResponding.onResponding(url, StatusConnection.NO_CONNECTION, objectHashMap);
                break;
            default:
                onResponding.onResponding(url, StatusConnection.OTHER, objectHashMap);
                break;
        }
    }

    private HashMap<String, Object> initializeHashMap() {
        HashMap<String, Object> hash = new HashMap<>();
        hash.put(RESPONSE_CODE, 0);
        hash.put(RESULT, null);
        return hash;
    }


    /**
     * This interface for receiving response.
     */
    public interface OnResponding {
        /**
         * This method to receive response.
         *
         * @param request API request.
         * @param status  status of response.
         * @param result  the response or error.
         */
        void onResponding(RequestAPI request, StatusConnection status, HashMap<String, Object> result);
    }

    /**
     * Requests APIs.
     */
    public enum RequestAPI  {

        /**
         * Each endpoint is DOMAIN_URL plus a path. It is paired with the Volley method, which
         * decides whether parameters go in the URL (GET) or the body (POST).
         */
        TABLE_LOGIN(DOMAIN_URL+"table_login", Request.Method.POST),
        GET_MAIN_CATEGORIES(DOMAIN_URL+"get_main_categories", Request.Method.GET),
        GET_SUBCATEGORY_MEALS(DOMAIN_URL+"get_subcategory_meals_offline", Request.Method.GET),
        GET_MEAL_DETAILS(DOMAIN_URL+"get_meal_details", Request.Method.GET),
        SET_ORDER_PROBLEM(DOMAIN_URL+"set_order_problem", Request.Method.POST),
        PUSH_NOTIFICATION_BILL(DOMAIN_URL+"push_notification_bill", Request.Method.POST),
        PUSH_NOTIFICATION_WAITER(DOMAIN_URL+"push_notification_waiter", Request.Method.POST),
        TABLE_TOKEN_KEY(DOMAIN_URL+"table_token_key", Request.Method.POST),
        GET_OFFERS(DOMAIN_URL+"get_offers", Request.Method.GET),
        SET_ORDER_ESTIMATE(DOMAIN_URL+"set_order_estimate", Request.Method.POST),
        ADD_RESTURENT_ORDER(DOMAIN_URL+"add_resturent_order", Request.Method.POST);


        private String value;
        private int requestMethod;

        RequestAPI(String value, int requestMethod) {
            this.value = value;
            this.requestMethod = requestMethod;
        }

        public String getValue() {
            return value;
        }

        public int getRequestMethod() {
            return requestMethod;
        }

        /**
         * Returns the full URL, so logging or concatenating a constant shows the endpoint address
         * rather than the constant name.
         */
        @Override
        public String toString() {
            return this.getValue();
        }

    }

}
