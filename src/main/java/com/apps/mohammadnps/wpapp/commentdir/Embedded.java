/*
 * Holds two JSON arrays, "up" and "in-reply-to", that Gson maps by their @SerializedName keys;
 * each list stays null when its key is absent from the JSON.
 */
package com.apps.mohammadnps.wpapp.commentdir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Embedded {

    @SerializedName("up")
    @Expose
    private List<Up_> up = null;
    @SerializedName("in-reply-to")
    @Expose
    private List<InReplyTo_> inReplyTo = null;

    public List<Up_> getUp() {
        return up;
    }

    public void setUp(List<Up_> up) {
        this.up = up;
    }

    public List<InReplyTo_> getInReplyTo() {
        return inReplyTo;
    }

    public void setInReplyTo(List<InReplyTo_> inReplyTo) {
        this.inReplyTo = inReplyTo;
    }

}
