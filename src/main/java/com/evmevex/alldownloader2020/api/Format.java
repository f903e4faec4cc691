/*
 * Holds the url field that Gson maps from one element of a response's formats array.
 */
package com.evmevex.alldownloader2020.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of "formats": a downloadable video.
 */
public class Format {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
