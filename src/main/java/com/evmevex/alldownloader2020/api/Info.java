/*
 * Gson model of the response's info object, holding the list of available formats and a
 * description.
 */
package com.evmevex.alldownloader2020.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Info {

    @SerializedName("formats")
    @Expose
    private List<Format> formats = null;
    @SerializedName("description")
    @Expose
    private String description;


    public String getDescription() {
        return description;
    }

    public List<Format> getFormats() {
        return formats;
    }
}
