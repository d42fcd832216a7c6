/*
 * Maps a Gson response carrying a numeric response_code, a default-language message and an English
 * message, exposing the code only as a pass or fail flag.
 */
package com.valvitix.selselarestaurantoffline.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusResult implements Serializable {
    @SerializedName("response_code")
    private int success;

    @SerializedName("response_message")
    private String response_message;

    @SerializedName("response_message_en")
    private String response_message_en;

    /**
     * True only when response_code is exactly 1; any other code, including 0 or 2, gives false.
     */
    public boolean getStatus() {
        return success == 1;
    }

    public String getMsg() {
        return response_message;
    }

    public String getMsgEn() {
        return response_message_en;
    }

    @Override
    public String toString() {
        return "StatusResult{" +
                ", success=" + success +
                ", response_message='" + response_message + '\'' +
                ", response_message_en='" + response_message_en + '\'' +
                '}';
    }
}
