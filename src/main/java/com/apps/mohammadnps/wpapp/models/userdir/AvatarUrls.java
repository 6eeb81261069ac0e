package com.apps.mohammadnps.wpapp.models.userdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user's avatar addresses by size in pixels.
 */
public class AvatarUrls {

    @SerializedName("48")
    @Expose
    private String _48;
    @SerializedName("96")
    @Expose
    private String _96;

    public String get48() {
        return _48;
    }

    public String get96() {
        return _96;
    }

}
