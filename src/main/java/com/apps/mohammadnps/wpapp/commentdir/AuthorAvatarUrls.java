package com.apps.mohammadnps.wpapp.commentdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a comment author's avatar addresses; only the 96-pixel one is read.
 */
public class AuthorAvatarUrls {

    @SerializedName("96")
    @Expose
    private String _96;

    public String get96() {
        return _96;
    }

}
