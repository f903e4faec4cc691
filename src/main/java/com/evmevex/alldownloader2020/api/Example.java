/*
 * Gson model for the API response root, exposing only the nested info object.
 */
package com.evmevex.alldownloader2020.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Example {

    @SerializedName("info")
    @Expose
    private Info info;

    public Info getInfo() {
        return info;
    }
}
