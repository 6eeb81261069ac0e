package com.apps.mohammadnps.wpapp.postdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an embedded post author.
 */
public class Author_ {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
