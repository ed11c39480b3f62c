/*
 * Gson maps a REST error JSON body onto status, message and code; toString reports only the
 * message.
 */
package com.talbedor.lib.token.utils;

import com.google.gson.annotations.SerializedName;

public class RestUtils$SyvavoRestError {
    
    @SerializedName("status")
    public String status;
    
    @SerializedName("message")
    public String message;
    
    @SerializedName("code")
    public int code;
    
    @Override
    public String toString() {
        return "REST ERROR : " + message;
    }
}
